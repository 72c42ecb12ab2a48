/*
 * Shows a list of announcements. The activity constructor finds the list and the empty-state view.
 * setAnnouncementAdapter stores the beans and chooses which of those two views is visible. The
 * inner adapter reads the stored list on every bind, filling each row's title, content and
 * formatted creation date. Tapping a row opens the details screen with that row's bean, and a list
 * must be supplied through setAnnouncementAdapter before the adapter can report a count.
 */
package com.talbefen.moveon_android.controller.profile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.profile.AnnouncementActivity;
import com.talbefen.moveon_android.activity.profile.AnnouncementDetailsActivity;
import com.talbefen.moveon_android.model.beans.AnnouncementBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnnouncementCtrl extends BaseController {
    AnnouncementActivity mActivity;
    LinearLayout llNoAnnouncement;
    RecyclerView rvAnnouncement;
    /**
     * The adapter reads this field by position. Each setAnnouncementAdapter call stores the
     * caller's list reference here.
     */
    List<AnnouncementBean> mAnnouncementList;

    public AnnouncementCtrl(BaseActivity activity) {
        super(activity);
        this.mActivity = (AnnouncementActivity) activity;
        this.llNoAnnouncement = mActivity.find(R.id.llNoAnnouncement);
        this.rvAnnouncement = mActivity.find(R.id.rvAnnouncement);
        this.rvAnnouncement.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * This constructor assigns none of this class's fields, so setAnnouncementAdapter depends on
     * the views found by the activity constructor.
     */
    public AnnouncementCtrl(BaseFragment fragment) {
        super(fragment);

    }

    public void setAnnouncementAdapter(List<AnnouncementBean> mAnnouncementList) {
        this.mAnnouncementList = mAnnouncementList;
        // A null list and an empty list both show the empty-state view. A non-empty list gets a
        // new adapter on every call.
        if (mAnnouncementList != null && mAnnouncementList.size() > 0) {
            rvAnnouncement.setVisibility(View.VISIBLE);
            llNoAnnouncement.setVisibility(View.GONE);
            rvAnnouncement.setAdapter(new AnnouncementAdapter());
        } else {
            rvAnnouncement.setVisibility(View.GONE);
            llNoAnnouncement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the row's views, found once per inflated item so that binding does not search the
     * layout again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvAnnounceDetails, tvTitle, tvDate;
        LinearLayout llRoot;
        View vDot;

        public CustomViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.llRoot);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAnnounceDetails = itemView.findViewById(R.id.tvDescription);
            tvDate = itemView.findViewById(R.id.tvDate);
            vDot = itemView.findViewById(R.id.vDot);
        }
    }

    private class AnnouncementAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent so it gets layout params, but not attached, because the
            // RecyclerView attaches the row itself.
            return new CustomViewHolder(mActivity.getLayoutInflater().inflate(R.layout.item_announcement, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            try {
                holder.tvTitle.setText(mAnnouncementList.get(position).getTitle());
                holder.tvAnnounceDetails.setText(mAnnouncementList.get(position).getContent());
                // getCreatedDate goes through Date(long), so it is read as milliseconds since the
                // epoch. The pattern gives the day, full month name, year, then hour and minute on
                // a 12-hour clock, in the device locale.
                Date date       = new Date(mAnnouncementList.get(position).getCreatedDate());
                DateFormat df   = new SimpleDateFormat("dd MMMM yyyy, hh:mm", Locale.getDefault());
                String reportDate = df.format(date);
                holder.tvDate.setText(reportDate);

                // The listener captures position at bind time. On tap it sends that bean to
                // AnnouncementDetailsActivity under the key "Object".
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, AnnouncementDetailsActivity.class);
                        intent.putExtra("Object", mAnnouncementList.get(position));
                        mActivity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is only printed, and the row keeps whatever was set
                // before the exception.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mAnnouncementList.size();
        }
    }
}
