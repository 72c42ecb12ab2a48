/*
 * Shows upcoming workout events in a RecyclerView, or a no-result panel when the list is null or
 * empty. setEventAdapter stores the list in mEventList and installs a new EventAdapter, which
 * reads that same field each time it binds a row. Each row shows the event's day, month, weekday
 * and time, title, venue and photo. Tapping a card opens EventDetailsActivity with the event and
 * an upcoming flag. A scroll listener allows swipe-to-refresh only while the list is at its top.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.activity.event.UpcomingEventActivity;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpcomingEventCtrl extends BaseController {

    UpcomingEventActivity mActivity;
    RecyclerView mRecyclerView;
    /**
     * The adapter reads this field at bind time and no notify call is ever made. Reassigning it
     * outside setEventAdapter therefore changes later rows without the adapter knowing the size
     * changed.
     */
    public List<WorkoutEventBean> mEventList;

    SwipeRefreshLayout srlEvent;
    LinearLayout llNoResult;

    public UpcomingEventCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (UpcomingEventActivity) activity;
        srlEvent = (SwipeRefreshLayout) mActivity.find(R.id.srlEvent);
        mRecyclerView = (RecyclerView) mActivity.find(R.id.RecyclerView);
        llNoResult = (LinearLayout) mActivity.find(R.id.llNoResult);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The value is 0 only when the first row is fully shown. When no row is fully
                // visible the value is RecyclerView.NO_POSITION (-1), which also disables refresh.
                int firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
                // Example: with row 3 as the top complete row, a downward drag scrolls the list
                // instead of refreshing, and refresh is enabled again once row 0 is whole.
                srlEvent.setEnabled(firstVisibleItemPosition == 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setEventAdapter(List<WorkoutEventBean> data) {
        mEventList = data;
        // Both null and an empty list take the no-result branch, while a single event is enough to
        // show the list. Each call builds a fresh adapter instead of notifying the old one.
        if (mEventList != null && mEventList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);
            EventAdapter adapter = new EventAdapter();
            mRecyclerView.setAdapter(adapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);

        }

    }

    /********************************************* Adapters**************************************************/
    private class EventAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // attachToRoot is false because RecyclerView attaches the row itself; passing
            // viewGroup still gives the row its layout params.
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.item_upcoming_event, viewGroup, false);
            return new CustomViewHolder(view);

        }


        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
            // A failure anywhere in the bind, such as a bad date value, is caught and printed. The
            // row then keeps whatever its views held from an earlier bind.
            try {
                // The bean is final so the card's click listener can capture it. Each bind sets
                // new listeners, which replace those left from the row's previous item.
                final WorkoutEventBean itm = mEventList.get(position);
                // getEventstartDate is taken as epoch milliseconds. Example: a Tuesday start at
                // 19:30 in an English default locale gives tvTime "Tue, 07:30 PM". A day of the
                // month of 5 shows as "05" because "dd" zero-pads.
                Date eventStartDate = new Date(itm.getEventstartDate());
                String eventTime = new SimpleDateFormat("EEE", Locale.getDefault()).format(eventStartDate) + ", " + new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(eventStartDate);
                customViewHolder.tvTitle.setText(itm.getName());
                customViewHolder.tvPlace.setText(itm.getVenue());

                // The placeholder shows until the photo loads. Because the load is tied to
                // mActivity, Glide cancels it when the activity is destroyed.
                Glide.with(mActivity)
                        .load(itm.getPhotoURL())
                        .placeholder(R.mipmap.placeholder)
                        .dontAnimate()
                        .into(customViewHolder.ivEvent);


                customViewHolder.tvDay.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(eventStartDate));
                customViewHolder.tvMonth.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(eventStartDate));
                customViewHolder.tvTime.setText(eventTime);
                customViewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                customViewHolder.cvEvents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, EventDetailsActivity.class);
                        // putExtra with an object compiles only through its Serializable or
                        // Parcelable overload, so WorkoutEventBean must implement one of them.
                        intent.putExtra("Object", itm);
                        intent.putExtra("Upcoming", true);
                        mActivity.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // The adapter is only installed for a non-empty list, so at install time the count is
            // at least one.
            return mEventList.size();

        }
    }


    /**
     * Caches a row's views once so each bind skips the lookups. Note that tvTime is bound to the
     * tvFirstTime id.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth, tvDay, tvTitle, tvTime,
                tvPlace;
        CardView cvEvents;
        ImageView ivEvent, ivShare;
        ImageView ivFavourite;

        CustomViewHolder(View view) {
            super(view);
            cvEvents = view.findViewById(R.id.cvEvents);
            ivEvent = view.findViewById(R.id.ivEvent);
            ivShare = view.findViewById(R.id.ivShare);
            ivFavourite = view.findViewById(R.id.ivFavourite);
            tvMonth = view.findViewById(R.id.tvMonth);
            tvDay = view.findViewById(R.id.tvDay);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTime = view.findViewById(R.id.tvFirstTime);
            tvPlace = view.findViewById(R.id.tvPlace);
            cvEvents = view.findViewById(R.id.cvEvents);


        }
    }

}
