/*
 * Builds the workout history screen from two independent parts: a level card and a list. The level
 * card is filled in two steps that must run in order. First, setWorkoutInfo turns the running and
 * cycling kilometre sums into a WorkoutHistoryLevel holding three ascending thresholds per sport.
 * Then populateWorkoutLevel binds that object to the card's views, works out the account level and
 * draws progress toward the next threshold. Both methods are static, so any screen with the same
 * card layout can reuse them. The list is driven by setWorkoutHistoryAdapter, which stores the
 * workouts in a field that the inner adapter reads on every bind and count.
 */
package com.talbefen.moveon_android.controller.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.activity.profile.WorkOutFilterActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryLevel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import info.abdolahi.CircularMusicProgressBar;

/**
 * The workout history screen: the yearly level card, the filter button and the list of workouts.
 * A row opens the workout's summary in history mode.
 */
public class WorkoutHistoryCtrl extends BaseController {

    WorkOutHistoryActivity mActivity;
    RecyclerView mRecyclerView;
    LinearLayout llNoResult;
    List<WorkoutHistoryBean> mWorkoutHistoryList;

    public WorkoutHistoryCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (WorkOutHistoryActivity) activity;
        mRecyclerView = mActivity.find(R.id.RecyclerView);
        llNoResult = mActivity.find(R.id.llNoResult);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is turned off so the list does not run its own nested scroll inside the
        // screen's scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The only way to the filter screen. It answers 140 with the new filter.
        mActivity.find(R.id.btnFilter).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WorkOutFilterActivity.class);
            // The current static filter is handed over so the filter screen opens on the active
            // choices.
            intent.putExtra("filterParam", WorkOutHistoryActivity.filterParam);
            mActivity.startActivityForResult(intent, C.ActivityRequestCode.FILTER_WORKOUT_CODE);
        });
    }

    /**
     * Static because the workout tab asks for it too. Thresholds come from the constants'
     * levelWorkoutRunning and levelWorkoutCycling values, in ascending order; missing ones stay 0.
     */
    public static WorkoutHistoryLevel setWorkoutInfo(double runningKm, double cyclingKm) {
        // The sums are stored first, so the object carries them to populateWorkoutLevel even when
        // the thresholds below cannot be read.
        WorkoutHistoryLevel info = new WorkoutHistoryLevel();
        info.setRunningSum(runningKm);
        info.setCyclingSum(cyclingKm);
        // These are zero-filled defaults. If reading the constants throws, both sports keep 0
        // thresholds, which levelOf treats as never reached, so every sum stays at level 1. If
        // only the cycling read fails, running keeps its parsed values.
        double[] run = new double[3], cycle = new double[3];
        try {
            run = thresholds(Warehouse.getInstance().getConstantKeyItem().getLevelWorkoutRunning());
            cycle = thresholds(Warehouse.getInstance().getConstantKeyItem().getLevelWorkoutCycling());
        } catch (Exception e) {
            // Constants not loaded yet
            e.printStackTrace();
        }
        info.setRunlv1Max(run[0]);
        info.setRunlv2Max(run[1]);
        info.setRunlv3Max(run[2]);
        info.setCyclelv1Max(cycle[0]);
        info.setCyclelv2Max(cycle[1]);
        info.setCyclelv3Max(cycle[2]);
        return info;
    }

    /**
     * Parses each constant's value as a number and skips any that fail to parse. It then sorts
     * ascending and keeps the three smallest; unused slots stay 0. Example: values "100", "x" and
     * "50" give [50, 100, 0].
     */
    private static double[] thresholds(List<ConstantBean> levels) {
        List<Double> values = new ArrayList<>();
        for (ConstantBean bean : levels) {
            try {
                values.add(Double.parseDouble(bean.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(values);
        double[] max = new double[3];
        for (int i = 0; i < 3 && i < values.size(); i++)
            max[i] = values.get(i);
        return max;
    }

    public void populateWorkoutLevel(WorkoutHistoryLevel info) {
        populateWorkoutLevel(info, mActivity.getWindow().getDecorView());
    }

    /**
     * Fills the level card found under root (layout include_workout_level). The account level is
     * the higher of the running and cycling levels (1 to 3, 4 past the last threshold); each card
     * shows the progress towards that level's threshold and the distance still to go.
     */
    public static void populateWorkoutLevel(WorkoutHistoryLevel info, View root) {
        info.setLlRunningCard(root.findViewById(R.id.llRunningCard));
        info.setLlCyclingCard(root.findViewById(R.id.llCyclingCard));
        info.setLlHighestLevel(root.findViewById(R.id.llHighestLevel));
        info.setTvAccountLevel(root.findViewById(R.id.tvAccountLevel));
        info.setTvRunningDistanceLeft(root.findViewById(R.id.tvRunningDistanceLeft));
        info.setTvCyclingDistanceLeft(root.findViewById(R.id.tvCyclingDistanceLeft));
        info.setPcRunningProgress(root.findViewById(R.id.pcRunningProgress));
        info.setPcCyclingProgress(root.findViewById(R.id.pcCyclingProgress));

        double[] run = {info.getRunlv1Max(), info.getRunlv2Max(), info.getRunlv3Max()};
        double[] cycle = {info.getCyclelv1Max(), info.getCyclelv2Max(), info.getCyclelv3Max()};
        // Each sport's level comes from levelOf, and the account takes the higher one. Example:
        // running thresholds {50, 100, 200} with 120 km give level 3, and cycling {100, 300, 600}
        // with 40 km give level 1, so the account is level 3.
        int level = Math.max(levelOf(info.getRunningSum(), run), levelOf(info.getCyclingSum(), cycle));
        // Level 4 is possible only when all three thresholds of a sport are above 0 and its sum
        // has passed the third; the two cards are then replaced by the highest-level view.
        boolean highest = level > 3;

        Context context = root.getContext();
        info.getTvAccountLevel().setText(context.getString(R.string.label_d_level, level));
        info.getLlHighestLevel().setVisibility(highest ? View.VISIBLE : View.GONE);
        info.getLlRunningCard().setVisibility(highest ? View.GONE : View.VISIBLE);
        info.getLlCyclingCard().setVisibility(highest ? View.GONE : View.VISIBLE);
        if (!highest) {
            // Both cards measure against the account level's threshold, not their own sport's
            // level, so the index level - 1 is 0 to 2 here. Continuing the example, running shows
            // 120 of 200 and cycling shows 40 of 600.
            showProgress(context, info.getPcRunningProgress(), info.getTvRunningDistanceLeft(), info.getRunningSum(), run[level - 1], level);
            showProgress(context, info.getPcCyclingProgress(), info.getTvCyclingDistanceLeft(), info.getCyclingSum(), cycle[level - 1], level);
        }
    }

    /**
     * A threshold of 0 (not in the constants) is never reached.
     */
    private static int levelOf(double sum, double[] max) {
        // Counts thresholds passed in order and stops at the first one that is 0 or not yet
        // reached; once an earlier threshold fails, later ones are never checked.
        int level = 1;
        while (level <= 3 && max[level - 1] > 0 && sum >= max[level - 1])
            level++;
        return level;
    }

    private static void showProgress(Context context, CircularMusicProgressBar progress, TextView tvLeft, double sum, double target, int level) {
        // The percentage of the target is clamped to 100, and it is 0 when the target is 0, which
        // avoids dividing by zero. Example: 120 km of 200 gives 60, and the text shows 80 km left
        // toward level + 1, here 4.
        progress.setValue(target > 0 ? (float) Math.min(100, sum * 100 / target) : 0);
        tvLeft.setText(context.getString(R.string.label_d_distance_left, UFormat.decimal(Math.max(0, target - sum)), level + 1));
    }

    /**
     * A null or empty list shows the no-result view. Otherwise the list is kept and a new adapter
     * is attached.
     */
    public void setWorkoutHistoryAdapter(List<WorkoutHistoryBean> workoutHistoryList) {
        // The field is replaced before the adapter is built because the adapter reads
        // mWorkoutHistoryList directly rather than keeping its own copy.
        mWorkoutHistoryList = workoutHistoryList;
        if (Validator.isValidList(workoutHistoryList)) {
            llNoResult.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is attached on each valid call, so the list redraws from the top with
            // the new data.
            mRecyclerView.setAdapter(new WorkoutHistoryAdapter());
        } else {
            llNoResult.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows use item_workout_history and the holder of EventHistoryDetailsCtrl, which binds the same
     * row.
     */
    private class WorkoutHistoryAdapter extends RecyclerView.Adapter<EventHistoryDetailsCtrl.CustomViewHolder> {

        @NonNull
        @Override
        public EventHistoryDetailsCtrl.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EventHistoryDetailsCtrl.CustomViewHolder(mActivity.getLayoutInflater().inflate(R.layout.item_workout_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EventHistoryDetailsCtrl.CustomViewHolder holder, int position) {
            try {
                // The whole bind sits in a try block: if any step throws, the rest of this row is
                // skipped and the holder keeps whatever it showed before.
                WorkoutHistoryBean bean = mWorkoutHistoryList.get(position);
                String type = Common.convertToTitleCase(bean.getCategory());
                // The end date is read as epoch milliseconds and formatted in the device's default
                // locale and time zone.
                Date endDate = new Date(bean.getEndDate());

                holder.tvWorkout.setText(type);
                holder.tvDate.setText(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(endDate));
                holder.tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(endDate));
                holder.tvDistance.setText(UFormat.decimal(bean.getDistance()));
                holder.tvDistanceUnit.setText("KM");
                holder.tvUserName.setVisibility(View.GONE);

                // Cycling is green with its icon; everything else is a run in blue.
                boolean cycling = type.equalsIgnoreCase(mActivity.getString(R.string.cycling));
                int color = mActivity.getResources().getColor(cycling ? R.color.Green : R.color.com_facebook_messenger_blue);
                holder.ivLogo.setImageResource(cycling ? R.mipmap.cycling_icon : R.mipmap.running_icon);
                holder.ivLogo.setColorFilter(color);
                holder.tvWorkout.setTextColor(color);
                holder.tvDistance.setTextColor(color);
                holder.tvDistanceUnit.setTextColor(color);
                holder.tvDate.setTextColor(color);
                holder.tvTime.setTextColor(color);
                // The divider is hidden only on the last row; INVISIBLE keeps the row's height
                // unchanged.
                holder.vDivider.setVisibility(position == mWorkoutHistoryList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                // The listener is set on every bind, so a recycled holder opens the workout now at
                // its position through the captured bean.
                holder.llWorkoutList.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, WorkOutSummaryV2Activity.class);
                    intent.putExtra("Object", bean);
                    intent.putExtra("Mode", 1);
                    intent.putExtra("Code", C.ActivityRequestCode.WORKOUT_HISTORY_CODE);
                    // Opened without asking for a result; the request code travels only as the
                    // "Code" extra.
                    mActivity.startActivity(intent);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is only created after a valid list has been stored, so the list is
            // present whenever this is called.
            return mWorkoutHistoryList.size();
        }
    }
}
