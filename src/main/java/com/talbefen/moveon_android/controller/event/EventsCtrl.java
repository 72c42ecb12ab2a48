/*
 * Runs the event list screen of EventsFragment. The fragment constructor takes the fragment's root
 * view and date and time fields, finds the list, the no-result panel and the spinners, and
 * registers this class for clicks on the calendar icon held by MainActivity's controller.
 * setEventAdapter then shows the given events, or the no-result panel when there are none. It also
 * opens the details of a shared event whose id is waiting in the fragment's SharedPreferences.
 * Each row shows the event's date, time, venue and photo; tapping the card opens
 * EventDetailsActivity and the share icon opens a share chooser.
 */
package com.talbefen.moveon_android.controller.event;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.event.EventCalendarActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.fragment.EventsFragment;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsCtrl extends BaseController implements View.OnClickListener {

    ImageView ivCalender;

    EventsFragment mFragment;
    View mRootView;
    RecyclerView mRecyclerView;
    LinearLayout llNoResult;

    /**
     * Copy of the list passed to setEventAdapter; the adapter reads its rows and its size from
     * here.
     */
    public List<WorkoutEventBean> mReferenceEventList;

    public List<WorkoutEventBean> mOriginalEventList;

    /**
     * Date and time values copied once from the fragment at construction; later changes in the
     * fragment are not seen here.
     */
    int _mCurrentDay, _mCurrentMonth, _mCurrentYear, _mCurrentHour, _mCurrentMinutes, _mCurrentSecond;

    AppCompatSpinner spnCategories, spnLength;

    Button btnFrom, btnTo;

    long mFromDate, mToDate;

    int mSelectedDistance = 0;

    /**
     * Sets no field, so the other methods here need the fragment constructor to have run.
     */
    public EventsCtrl(BaseActivity activity) {
        super(activity);

    }

    public EventsCtrl(BaseFragment fragment) {
        super(fragment);

        // The cast requires an EventsFragment, and its mRootView must already be inflated, since
        // views are looked up in it below.
        mFragment = (EventsFragment) fragment;
        mRootView = mFragment.mRootView;
        _mCurrentDay = mFragment._mCurrentDay;
        _mCurrentMonth = mFragment._mCurrentMonth;
        _mCurrentYear = mFragment._mCurrentYear;
        _mCurrentHour = mFragment._mCurrentHour;
        _mCurrentMinutes = mFragment._mCurrentMinutes;
        _mCurrentSecond = mFragment._mCurrentSecond;

        llNoResult = mRootView.findViewById(R.id.llNoResult);

        // The spinners are looked up in the host activity, not in the fragment's root view.
        spnCategories = mFragment._mActivity.findViewById(R.id.spnCategories);
        spnLength = mFragment._mActivity.findViewById(R.id.spnLength);

        // The calendar icon belongs to MainActivity's controller, so MainActivity.getInstance()
        // must return a live instance whose controller has already found that view.
        ivCalender = MainActivity.getInstance().getController().ivCalender;

        mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);

        ivCalender.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Looks the view up again only if the field is still null.
     */
    public RecyclerView getRecyclerView() {
        if (mRecyclerView == null) {
            mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        }
        return mRecyclerView;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlSettings;
        ImageView ivEvent;
        TextView tvMonth, tvDay, tvTitle, tvTime, tvPlace;
        CardView cvEvents;
        ImageView ivShare, ivFavourite;

        CustomViewHolder(View view) {
            super(view);

            rlSettings = view.findViewById(R.id.rlSettings);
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

    /**
     * Sends fixed plain text through ACTION_SEND inside a chooser, so the user picks the target
     * app each time.
     */
    void shareContent() {
        String shareBody = "Hello World";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        mFragment.startActivity(Intent.createChooser(sharingIntent, "Share to:"));
    }

    /**
     * A null or empty list hides the RecyclerView and shows llNoResult; otherwise the list is
     * shown through a new adapter.
     */
    public void setEventAdapter(List<WorkoutEventBean> data) {

        mOriginalEventList = data;

        if (mOriginalEventList != null && mOriginalEventList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);
            // A shallow copy, so adding or removing items in the caller's list does not change the
            // rows.
            mReferenceEventList = new ArrayList<>(mOriginalEventList);
            mRecyclerView.setAdapter(new EventsAdapter());

            // Open a shared event, if one is pending
            String shareEventType = mFragment._mSharedPreferences.getString(C.Key.SHARE_EVENT_TYPE, "");
            // 0 is the default and means no pending event, since the check below needs a nonzero
            // id.
            int shareEventId = mFragment._mSharedPreferences.getInt(C.Key.SHARE_EVENT_ID, 0);

            // E.g. type "Event" and id 42 open the details of the event with id 42, then both keys
            // are removed so it opens only once; if no listed event has that id, the keys stay and
            // are checked again on the next call.
            if (shareEventType.equalsIgnoreCase("event") && shareEventId != 0) {
                for (WorkoutEventBean event :
                        mReferenceEventList) {
                    if (event.getId() == shareEventId) {
                        Intent EventDetailIntent = new Intent(mFragment.getContext(), EventDetailsActivity.class);
                        EventDetailIntent.putExtra("Object", event);
                        mFragment.startActivity(EventDetailIntent);
                        mFragment._mSharedPreferences.edit().remove(C.Key.SHARE_EVENT_TYPE).remove(C.Key.SHARE_EVENT_ID).apply();
                    }
                }
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; in this class only ivCalender is given this listener.
        switch (v.getId()) {
            case R.id.ivCalender:
                // Logs an analytics user action before opening the calendar screen.
                mFragment._mApplication.sendEvent(C.Analytic.TYPE_USER_ACTION, "Event Calendar", "Clicked", "");
                Intent intent = new Intent(mFragment._mActivity, EventCalendarActivity.class);
                mFragment.startActivity(intent);
                break;
            case R.id.ivFilter:
                // ivFilter clicks are handed on to MainActivity's controller.
                MainActivity.getInstance().getController().animateFilter(true);
                break;
            default:
                break;
        }
    }

    private class EventsAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_event_list, parent, false);

            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {
            try {
                // Final so that the click listeners below open the event bound to this row.
                final WorkoutEventBean itm = mReferenceEventList.get(position);

                Date date = new Date(itm.getEventstartDate());
                SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                // E.g. an event starting on a Friday at 14:05 shows "Fri, 02:05 PM" in an English
                // locale; tvDay and tvMonth take the day number and short month from the same
                // date, all in the default locale.
                String eventDate = format.format(date) + ", " + timeFormat.format(date);

                holder.tvTitle.setText(itm.getName());
                holder.tvPlace.setText(itm.getVenue());

                // The placeholder shows while the photo loads; dontAnimate turns off the
                // transition when recycled rows change images.
                Glide.with(mFragment._mActivity).load(itm.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(holder.ivEvent);

                holder.tvDay.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(date));
                holder.tvMonth.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(date));
                holder.tvTime.setText(eventDate);

                holder.ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareContent();
                    }
                });

                // The settings area is always hidden in this list.
                holder.rlSettings.setVisibility(View.GONE);

                holder.cvEvents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent EventDetailIntent = new Intent(mFragment.getContext(), EventDetailsActivity.class);
                        EventDetailIntent.putExtra("Object", itm);
                        mFragment.startActivity(EventDetailIntent);
                    }
                });

            } catch (Exception e) {
                // A failure in one row is only logged, so that row may be left partly bound.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mReferenceEventList.size();
        }
    }
}
