/*
 * The constructor looks up the views in the fragment's mRootView, so that view must already be
 * inflated when the controller is built. Data comes in only through setMerchandiseAdapter, which
 * stores the list in a field that MerchandiseAdapter reads while it binds and counts. A scroll
 * listener keeps swipe-to-refresh in step with the list position, and each row starts
 * MerchandiseDetailsActivity from the fragment.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.activity.MerchandiseDetailsActivity;
import com.talbefen.moveon_android.fragment.MerchandiseFragment;
import com.talbefen.moveon_android.model.beans.MerchandiseBean;

import java.util.List;

/**
 * Shows the merchandise list, or the no-result view when there is none. A row opens
 * MerchandiseDetailsActivity with the bean as the "Object" extra.
 */
public class MerchandiseCtrl extends BaseController {
    MerchandiseFragment mFragment;
    /**
     * The root view is captured once; later view lookups and the adapter's inflation depend on the
     * fragment it belongs to.
     */
    View mRootView;

    /**
     * Null until setMerchandiseAdapter receives a non-empty list. Empty input later leaves the old
     * list and adapter in place, only hidden.
     */
    List<MerchandiseBean> mMerchandiseList;

    RecyclerView mRecyclerView;
    LinearLayout llNoResult;
    SwipeRefreshLayout srlMerchandise;

    public MerchandiseCtrl(BaseFragment fragment) {
        super(fragment);
        mFragment = (MerchandiseFragment) fragment;
        mRootView = mFragment.mRootView;

        mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        llNoResult = mRootView.findViewById(R.id.llNoResult);
        srlMerchandise = mRootView.findViewById(R.id.srlMerchandise);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh only while the first row is fully visible.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This returns 0 only when row 0 is fully shown. Scrolling down gives a larger
                // index, or -1 when no row is fully visible, and both disable refresh. It runs
                // only on scroll, so before the first scroll refresh stays in its initial state.
                srlMerchandise.setEnabled(llm.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    /**
     * Null or empty input shows the no-result view. Otherwise the list is kept and a new adapter
     * is attached.
     */
    public void setMerchandiseAdapter(List<MerchandiseBean> mMerchandiseList) {
        if (Validator.isValidList(mMerchandiseList)) {
            // The parameter shadows the field, hence the explicit this.
            this.mMerchandiseList = mMerchandiseList;
            llNoResult.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter on each call makes the list rebind from the newly stored data.
            mRecyclerView.setAdapter(new MerchandiseAdapter());
        } else {
            llNoResult.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private class MerchandiseAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mFragment.getLayoutInflater().inflate(R.layout.item_merchandise, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            MerchandiseBean itm = mMerchandiseList.get(position);
            holder.tvName.setText(itm.getName());
            // Prices are in hundredths, so 2590 shows as 25.90.
            holder.tvAmount.setText(UFormat.format(mFragment.getString(R.string.rm), itm.getPricePerUnit() / 100d));
            if (Validator.isValidList(itm.getMerchandiseColors())) {
                // Only the first colour's image is shown, its path joined to C.HOST. The
                // placeholder stays until the image loads, and dontAnimate skips Glide's fade-in.
                Glide.with(mFragment.getContext()).load(C.HOST + itm.getMerchandiseColors().get(0).getImageUrl()).placeholder(R.mipmap.placeholder).dontAnimate().into(holder.ivMerchandise);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mFragment.getContext(), MerchandiseDetailsActivity.class);
                    // putExtra accepts an object only if it is Serializable or Parcelable, so
                    // MerchandiseBean must be one of them to compile here.
                    intent.putExtra("Object", itm);
                    mFragment.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts from the field; no adapter exists before the field holds a non-empty list.
            return mMerchandiseList.size();
        }
    }

    /**
     * Each row's views are looked up once when the row is inflated and reused on every rebind.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMerchandise;
        TextView tvName, tvAmount;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivMerchandise = itemView.findViewById(R.id.ivMerchandise);
            tvName = itemView.findViewById(R.id.tvName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }
    }
}
