// Stand-in for FrescoImageViewer (com.stfalcon.frescoimageviewer), which no registry here serves (it
// was on jcenter and JitPack only). It shows the images, loaded with Glide from the formatted URLs,
// side by side in a full-screen dialog that pages with a swipe; back closes it.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows the images in a full-screen dialog of a horizontal RecyclerView that snaps one page per
 * swipe, loading each with Glide, whereas the FrescoImageViewer library loads them with Fresco.
 */
public class ImageViewer {

    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context mContext;
        private final List<T> mImages;
        private Formatter<T> mFormatter;

        public Builder(Context context, List<T> images) {
            mContext = context;
            mImages = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            mFormatter = formatter;
            return this;
        }

        public void show() {
            RecyclerView pager = new RecyclerView(mContext);
            pager.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(pager);
            pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    return new RecyclerView.ViewHolder(image) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    T image = mImages.get(position);
                    String url = mFormatter != null ? mFormatter.format(image) : String.valueOf(image);
                    Glide.with(mContext).load(url).into((ImageView) holder.itemView);
                }

                @Override
                public int getItemCount() {
                    return mImages.size();
                }
            });
            Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
