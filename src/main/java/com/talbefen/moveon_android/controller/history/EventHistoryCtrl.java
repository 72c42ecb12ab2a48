/*
 * Drives the event history list on the hosting EventHistoryActivity: it finds the list, its
 * pull-to-refresh wrapper and the empty-state view, then fills the list whenever
 * setEventHistoryAdapter receives a batch of EventHistoryBean items. Each row reads the
 * controller's shared list by position and shows name, category, date range, progress over total
 * distance and a photo. Tapping a row opens EventHistoryDetailsActivity with that bean attached.
 */
package com.talbefen.moveon_android.controller.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.EventHistoryDetailsActivity;
import com.talbefen.moveon_android.activity.profile.EventHistoryActivity;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

import java.util.Date;
import java.util.List;

public class EventHistoryCtrl extends BaseController {

    /**
     * Needs an EventHistoryActivity, and the cast throws ClassCastException for any other
     * BaseActivity. The views are looked up straight away, so the activity's layout must already
     * be set when this controller is built.
     */
    public EventHistoryCtrl(BaseActivity mActivity) {
        super(mActivity);

        this.mActivity = (EventHistoryActivity) mActivity;
        srlEvent = this.mActivity.findViewById(R.id.srlEventHistory);
        mRecyclerView = this.mActivity.findViewById(R.id.RecyclerViewEventHistory);
        llNoResult = this.mActivity.findViewById(R.id.llNoResult);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Pull-to-refresh is only enabled while the list is scrolled to the top
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no row is fully visible, and that case also disables refreshing.
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    srlEvent.setEnabled(true);
                } else {
                    srlEvent.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public EventHistoryCtrl(BaseFragment mFragment) {

    }

    /**
     * Renders item_virtual_run_history rows and reads the controller's mEventHistoryList field at
     * bind time rather than keeping its own copy.
     */
    private class EventHistoryAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.item_virtual_run_history, parent, false);
            return new CustomViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

            try {
                EventHistoryBean eventHistoryBean = mEventHistoryList.get(position);

                // Start and end arrive as epoch milliseconds and are wrapped in Date so the shared
                // C.API_DATE_PARSER_V2 formatter can print them as "start - end".
                Date startDate = new Date();
                startDate.setTime(eventHistoryBean.getStartDate());

                Date endDate = new Date();
                endDate.setTime(eventHistoryBean.getEndDate());

                String startDateStr = C.API_DATE_PARSER_V2.format(startDate);
                String endDateStr = C.API_DATE_PARSER_V2.format(endDate);

                // Both distances use the "%.1f" pattern with the km string appended, and are then
                // joined as "progress/total"; a progress of 4 over a distance of 10 prints 4.0 and
                // 10.0 around the slash.
                String progress = UFormat.format("%.1f", eventHistoryBean.getProgress()) + mActivity.getString(R.string.km);
                String total = UFormat.format("%.1f", eventHistoryBean.getDistance()) + mActivity.getString(R.string.km);

                // toUpperCase without a Locale uses the device default, so the title's casing
                // follows the device language.
                holder.tvTitle.setText(eventHistoryBean.getName().toUpperCase());
                holder.tvDescription.setText(eventHistoryBean.getCategoryName());
                holder.tvTime.setText(startDateStr + " - " + endDateStr);
                holder.tvProgress.setText(progress + "/" + total);

                // Glide shows the placeholder mipmap while the photo loads and ties the request to
                // the activity's lifecycle.
                Glide.with(mActivity).load(eventHistoryBean.getPhotoUrl()).placeholder(R.mipmap.placeholder).into(holder.ivEvent);

                // The lambda captures this row's bean, so the details screen gets exactly the item
                // bound here; putExtra needs the bean to be Serializable or Parcelable.
                holder.cvEvents.setOnClickListener(v -> {
                    Intent i = new Intent(mActivity, EventHistoryDetailsActivity.class);
                    i.putExtra("EventHistoryBean", eventHistoryBean);
                    mActivity.startActivity(i);
                });
            } catch (Exception e) {
                // A failure while binding one row is only printed, and the other rows still bind.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is attached only after a non-empty list has been stored.
            return mEventHistoryList.size();
        }
    }

    /**
     * Stores the list and swaps in a new adapter instead of notifying the old one, so every call
     * rebinds all rows. A null or empty list switches to the no-result view.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEventHistoryAdapter(List<EventHistoryBean> eventHistoryBeanList) {
        try {
            this.mEventHistoryList = eventHistoryBeanList;

            if (mEventHistoryList != null && mEventHistoryList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(new EventHistoryAdapter());
                llNoResult.setVisibility(View.GONE);
            } else {
                hideView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state layout, and sets the list to GONE so it takes no space.
     */
    private void hideView() {
        llNoResult.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Holds the views of one row, looked up once per inflated view so that binding does not repeat
     * findViewById.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvDescription, tvTime, tvProgress;
        ImageView ivEvent;
        public final LinearLayout llEventList;
        CardView cvEvents;

        CustomViewHolder(View itemView) {
            super(itemView);
            cvEvents = itemView.findViewById(R.id.cvEvents);
            ivEvent = itemView.findViewById(R.id.ivEvent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            llEventList = itemView.findViewById(R.id.llEventList);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvProgress = itemView.findViewById(R.id.tvProgress);
        }
    }

    View v, mRootView;
    SwipeRefreshLayout srlEvent;
    RecyclerView mRecyclerView;
    List<EventHistoryBean> mEventHistoryList;
    LinearLayout llNoResult;
    EventHistoryActivity mActivity;
}
