/*
 * Fills the virtual run list in its fragment and handles the main activity's calendar and filter
 * icons. setEventAdapter receives the loaded runs and toggles between the list and the no-result
 * view. If shared preferences hold a pending shared virtual run id, it also opens that run's
 * details and clears the pending keys. Each row shows a registration status computed against the
 * current time, the event's time span, title and photo, and opens the details screen on tap.
 */
package com.talbefen.moveon_android.controller.virtual_run;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.event.EventCalendarActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.fragment.VirtualRunFragment;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VirtualRunCtrl extends BaseController implements View.OnClickListener {

    VirtualRunFragment mFragment;
    View mRootView;
    RecyclerView mRecyclerView;
    LinearLayout llNoResult;
    ImageView ivCalender, ivFilter;

    public VirtualRunCtrl(BaseFragment fragment) {
        super(fragment);

        mFragment = (VirtualRunFragment) fragment;
        mRootView = mFragment.mRootView;
        llNoResult = mRootView.findViewById(R.id.llNoResult);
        // The calendar and filter icons belong to MainActivity, not the fragment's root view, so
        // they are fetched through its singleton instance.
        ivCalender = MainActivity.getInstance().getController().ivCalender;
        ivFilter = MainActivity.getInstance().findViewById(R.id.ivFilter);
        mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));

        ivCalender.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
    }

    /**
     * Looks the list up again from the root view if the field is still null.
     */
    public RecyclerView getRecyclerView(){
        if (mRecyclerView == null){
            mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        }
        return mRecyclerView;
    }

    public void setEventAdapter(List<VirtualRunBean> list) {
        // A null list leaves the current views unchanged, while an empty one shows the no-result
        // view.
        if (list == null) {
            return;
        }

        if (list.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);
            mRecyclerView.setAdapter(new VirtualRunAdapter(list));

            // from share item
            String type = mFragment._mSharedPreferences.getString(C.Key.SHARE_EVENT_TYPE, "");
            // A shared item is recorded as a type and id in preferences; an id of 0 or a type
            // other than virtualRun means nothing is pending for this list.
            int id = mFragment._mSharedPreferences.getInt(C.Key.SHARE_EVENT_ID, 0);
            // Each run with the matching id opens its details, and the keys are removed on a match
            // so the same share is not reopened on the next load. If no run matches, the keys stay
            // for a later list.
            if (type.equalsIgnoreCase("virtualRun") && id != 0) {
                for (VirtualRunBean itm : list) {
                    if (itm.getId() == id) {
                        Intent intent = new Intent(mFragment.getContext(), VirtualRunDetailsActivity.class);
                        intent.putExtra("Object", itm);
                        mFragment.startActivity(intent);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFilter:
                MainActivity.getInstance().getController().animateFilter(true);
                break;
            case R.id.ivCalender:
                // Logs a user-action analytics event before opening the event calendar.
                mFragment._mApplication.sendEvent(C.Analytic.TYPE_USER_ACTION,"Event Calendar", "Clicked", "");
                Intent intent = new Intent(mFragment._mActivity, EventCalendarActivity.class);
                mFragment.startActivity(intent);
                break;
        }
    }

    private class VirtualRunAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        List<VirtualRunBean> mList;
        String mDatePattern = "dd MMM yyyy";
        /**
         * Both formatters use the device's default locale, so month names follow the device
         * language; the event pattern adds 12-hour time with an am/pm marker in parentheses.
         */
        String mEventTimePattern = "dd MMM yyyy (h:mma)";
        SimpleDateFormat sdfDate = new SimpleDateFormat(mDatePattern, Locale.getDefault());
        SimpleDateFormat sdfEventTime = new SimpleDateFormat(mEventTimePattern, Locale.getDefault());

        public VirtualRunAdapter(List<VirtualRunBean> list) {
            mList = list;
        }

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_virtual_run, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            try {
                VirtualRunBean itm =  mList.get(holder.getAdapterPosition());
                // currentTime is compared with the epoch-millisecond registration dates. Before
                // registration start the row shows coming soon, and after registration end it
                // shows closed. Anything between, including either boundary instant, shows the
                // registration period.
                long currentTime = System.currentTimeMillis();

                //if registration not open yet shows coming soon
                if (currentTime - itm.getRegistrationStartDate() < 0)
                    holder.tvDate.setText(R.string.coming_soon);
                else if (currentTime - itm.getRegistrationEndDate() > 0)
                    holder.tvDate.setText(R.string.reg_closed);
                else {
                    //set reg period
                    Date regStartDate = new Date(itm.getRegistrationStartDate());
                    Date regEndDate = new Date(itm.getRegistrationEndDate());
                    // Each formatted date string is itself used as the format string for
                    // String.format, with UDateTime.dayOfMonth of that date as the argument. The
                    // two results are joined with a dash and placed into the reg_period text.
                    String regPeriod = String.format(sdfDate.format(regStartDate), UDateTime.dayOfMonth(regStartDate))
                            + " - " + String.format(sdfDate.format(regEndDate), UDateTime.dayOfMonth(regEndDate));
                    holder.tvDate.setText(String.format(mFragment.getResources().getString(R.string.reg_period),regPeriod));
                }

                // The event span is always shown with the time pattern, whatever registration
                // status was set above.
                String eventStartDate = sdfEventTime.format(new Date(itm.getStartDate()));
                String eventEndDate = sdfEventTime.format(new Date(itm.getEndDate()));
                holder.tvTime.setText(eventStartDate+" - "+eventEndDate);
                holder.tvTitle.setText(itm.getName());
                // Glide shows the placeholder while the photo loads and skips the fade-in
                // animation.
                Glide.with(mFragment._mActivity).load(itm.getPhotoURL())
                        .placeholder(R.mipmap.placeholder).dontAnimate()
                        .into(holder.ivEvent);
                // The listener captures this row's bean and opens its details, the same way the
                // shared-item path in setEventAdapter does.
                holder.cvEvents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mFragment.getContext(), VirtualRunDetailsActivity.class);
                        intent.putExtra("Object", itm);
                        mFragment.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEvent;
        TextView tvTitle, tvDate, tvTime;
        CardView cvEvents;

        CustomViewHolder(View view) {
            super(view);

            ivEvent = view.findViewById(R.id.ivEvent);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDate = view.findViewById(R.id.tvDate);
            cvEvents = view.findViewById(R.id.cvEvents);
            tvTime = view.findViewById(R.id.tvTime);
            // The time line is made visible for every row when the holder is created.
            tvTime.setVisibility(View.VISIBLE);
        }
    }

}
