/*
 * Shows the submissions made towards one event. setBean takes an EventHistoryBean and sums its
 * submissions' distances. It writes that sum next to the bean's own distance in a summary line,
 * then fills the list or shows the no-submission view. Until setBean runs, the constructor shows
 * zeros in the summary. Each row reads the shared submission list by position, and the bean's
 * event type picks one icon and colour for every row.
 */
package com.talbefen.moveon_android.controller.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.EventHistoryDetailsActivity;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;
import com.talbefen.moveon_android.model.beans.TeamSubmissionHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventHistoryDetailsCtrl extends BaseController {

    /**
     * The Activity must be an EventHistoryDetailsActivity whose layout is already set, because the
     * cast and the view lookups happen immediately.
     */
    public EventHistoryDetailsCtrl(Activity act) {
        mActivity = (EventHistoryDetailsActivity) act;

        llEventHistoryTotalDistance = mActivity.findViewById(R.id.llEventHistoryTotalDistance);
        tvEventHistoryTotalDistance = mActivity.findViewById(R.id.tvEventHistoryTotalDistance);
        llNoResult = mActivity.findViewById(R.id.llNoResult);
        tvNoEventResult = mActivity.findViewById(R.id.tvNoEventResult);
        tvNoEventResult.setText(R.string.event_no_submission_history);
        mRecyclerView = mActivity.findViewById(R.id.RecyclerViewEventHistory);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setNestedScrollingEnabled(false);
        srlEventHistory = mActivity.findViewById(R.id.srlEventHistory);
        // Pull-to-refresh is switched off here, and nothing in this controller turns it back on.
        srlEventHistory.setEnabled(false);
        llEventHistoryTotalDistance.setVisibility(View.VISIBLE);
        // The summary string is HTML, hence Html.fromHtml. Its first argument is the submissions'
        // total and its second the bean's distance, and both read 0 until setBean replaces them.
        tvEventHistoryTotalDistance.setText(Html.fromHtml(String.format(mActivity.getString(R.string.my_event_total_distance), "0", "0")));
    }

    /**
     * Replaces the empty default list with the bean's submissions, so calling
     * setEventHistoryDetailsAdapter before this only shows the no-result view.
     */
    public void setBean(EventHistoryBean bean) {
        this.bean = bean;
        teamSubmissionHistoryList = bean.getSubmissionList();
        double my_distance = bean.getDistance();
        double distance = 0;
        // The total is a plain sum: submissions of 2.5 and 4.25 give 6.75, printed as "6.75",
        // while a bean distance of 3 prints as "3.00".
        for (TeamSubmissionHistory teamSubmissionHistory : teamSubmissionHistoryList) {
            distance += teamSubmissionHistory.getDistance();
        }
        // String.format without a Locale uses the device default, so the decimal separator may be
        // a comma.
        tvEventHistoryTotalDistance.setText(Html.fromHtml(String.format(mActivity.getString(R.string.my_event_total_distance), String.format("%.2f", distance), String.format("%.2f", my_distance))));
        setEventHistoryDetailsAdapter();
    }

    public void setEventHistoryDetailsAdapter() {

        // With no submissions, the list is hidden and the message set in the constructor is shown.
        if (teamSubmissionHistoryList.isEmpty()) {
            llNoResult.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(new EventHistoryDetailsAdapter());
            llNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * Binds item_workout_history rows from the submission list. Every row shares the bean's event
     * type, so the icon and colour are the same down the list.
     */
    private class EventHistoryDetailsAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.item_workout_history, parent, false);
            return new CustomViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder no longer in
            // the adapter. The list lookup then throws, and the catch below absorbs it.
            int pos = holder.getAdapterPosition();

            try {

                // The title-cased type is the displayed label. The cycling check below compares it
                // case-insensitively, so its casing does not change the choice.
                String type = Common.convertToTitleCase(bean.getType());

                TeamSubmissionHistory model = teamSubmissionHistoryList.get(pos);

                Date date = new Date();
                date.setTime(model.getSubmissionDate());

                // The pattern gives day, short month name, year and 24-hour time in the device
                // locale, which is why the separate time view is hidden.
                final String strDate = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(date);

                holder.tvTime.setVisibility(View.GONE);

                holder.tvWorkout.setText(type);
                holder.tvDate.setText(strDate);
                holder.tvDistance.setText(UFormat.decimal(model.getDistance()));
                holder.tvDistanceUnit.setText("KM");
                holder.tvUserName.setVisibility(View.VISIBLE);
                holder.tvUserName.setText(model.getName());

                int mColor;
                // Only a type equal to the cycling string gets the cycling icon and green. Every
                // other type, including an unknown one, gets the running icon and blue.
                if (type.equalsIgnoreCase(mActivity.getString(R.string.cycling))) {
                    holder.ivLogo.setImageResource(R.mipmap.cycling_icon);
                    mColor = mActivity.getResources().getColor(R.color.Green);
                } else {
                    holder.ivLogo.setImageResource(R.mipmap.running_icon);
                    mColor = mActivity.getResources().getColor(R.color.com_facebook_messenger_blue);
                }
                // Tint and text colours are set on every bind, so a recycled row never keeps the
                // colour left over from its last bind.
                holder.ivLogo.setColorFilter(mColor);

                holder.tvWorkout.setTextColor(mColor);
                holder.tvDistance.setTextColor(mColor);
                holder.tvDistanceUnit.setTextColor(mColor);
                holder.tvDate.setTextColor(mColor);
                holder.tvTime.setTextColor(mColor);
                holder.tvUserName.setTextColor(mColor);

                holder.llWorkoutList.setOnClickListener(view -> {

                });

                // Hide the divider below the last item
                if (pos == teamSubmissionHistoryList.size() - 1) {
                    holder.vDivider.setVisibility(View.INVISIBLE);
                } else {
                    // Set explicitly because a recycled holder may last have been the final row,
                    // with its divider hidden.
                    holder.vDivider.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // A binding failure is only printed, and that row may keep values from its
                // previous bind.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return teamSubmissionHistoryList.size();
        }
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvWorkout, tvDate, tvTime, tvDistance, tvDistanceUnit, tvUserName;
        ImageView ivLogo;
        LinearLayout llWorkoutList;
        View vDivider;

        CustomViewHolder(View itemView) {
            super(itemView);

            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvWorkout = itemView.findViewById(R.id.tvWorkout);
            llWorkoutList = itemView.findViewById(R.id.llWorkoutList);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvDistanceUnit = itemView.findViewById(R.id.tvDistanceUnit);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            vDivider = itemView.findViewById(R.id.vDivider);
        }
    }

    EventHistoryDetailsActivity mActivity;
    TextView tvNoEventResult, tvEventHistoryTotalDistance;
    LinearLayout llEventHistoryTotalDistance;
    LinearLayout llNoResult;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout srlEventHistory;
    /**
     * Starts empty so the emptiness check works before setBean, which replaces it with the bean's
     * submissions.
     */
    List<TeamSubmissionHistory> teamSubmissionHistoryList = new ArrayList<>();
    EventHistoryBean bean;
}
