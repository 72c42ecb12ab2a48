package com.talbefen.moveon_android.controller;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.controller.history.WorkoutHistoryCtrl;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.CoordinateBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryLevel;
import com.talbefen.moveon_android.service.GoogleFitController;
import com.talbefen.moveon_android.service.WorkOutLocationReceiver;
import com.talbefen.moveon_android.service.WorkOutLocationService;
import com.talbefen.moveon_android.workout.WorkoutCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live workout of the workout tab. setWorkOutActivity starts it when the countdown returns;
 * btnOk pauses, ivPlay resumes and ivStop finishes it (WorkOutCategoryCtrl.onClick). LocationManager
 * delivers GPS fixes to WorkOutLocationReceiver, which adds them to WorkoutManager's LocationBean.
 * A one-second tick shows the figures, and the bean is kept under C.Key.LOCATION so that a workout
 * cut short can still be submitted.
 */
public class WorkOutCtrl extends WorkOutCategoryCtrl {

    static final int SAVE_EVERY_TICKS = 10;

    TextView tvDistance, tvDuration, tvSpeed, tvCalories;
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mRecording, mBound;
    // Active time of the finished stretches, and when the current one began
    long mElapsed, mResumedAt;
    int mTicks;

    /**
     * Only for WorkOutFragment.onStop, which unbinds while isBound. Nothing binds
     * WorkOutLocationService (fixes go to WorkOutLocationReceiver), so mBound stays false.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showWorkout();
            if (++mTicks % SAVE_EVERY_TICKS == 0)
                saveWorkout();
            mHandler.postDelayed(this, 1000);
        }
    };

    public WorkOutCtrl(BaseFragment base) {
        super(base);
        btnOk = mRootView.findViewById(R.id.btnOk);
        tvDistance = mRootView.findViewById(R.id.tvDistance);
        tvDuration = mRootView.findViewById(R.id.tvDuration);
        tvSpeed = mRootView.findViewById(R.id.tvSpeed);
        tvCalories = mRootView.findViewById(R.id.tvCalories);

        btnOk.setOnClickListener(this);
        mRootView.findViewById(R.id.ivPlay).setOnClickListener(this);
        mRootView.findViewById(R.id.ivStop).setOnClickListener(this);
        ivWorkoutType.setOnClickListener(v -> btnOk.performClick());
    }

    public void populateWorkoutLevel(WorkoutHistoryLevel info) {
        WorkoutHistoryCtrl.populateWorkoutLevel(info, mRootView);
    }

    /**
     * The countdown for requestCode (100 running, 101 cycling, 110 competition) has ended: a new
     * LocationBean with that result code and a request for this category is started and stored,
     * and the pager and bottom bar stay locked until the summary returns (WorkOutFragment, result
     * 120).
     */
    public void setWorkOutActivity(int requestCode) {
        mResultCode = requestCode;
        SubmitVirtualRunRequest request = new SubmitVirtualRunRequest()
                .setCategory(getWorkoutCategory())
                .setStartDate(System.currentTimeMillis());
        if (requestCode == C.ActivityRequestCode.COMPETITION_CODE && mSelectedEventBean != null)
            request.setCompetitionId(mSelectedEventBean.getId());
        LocationBean bean = new LocationBean().setSubmitRequest(request);
        bean.setResultCode(requestCode);
        WorkoutManager.reset();
        WorkoutManager.get().setLocationBean(bean);
        saveWorkout();

        mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.TextPrimaryDark));
        mActivity.getController().mViewPager.setCanScroll(false);
        mActivity.getController().mBottomNavigationView.setVisibility(View.GONE);

        btnOk.setText(requestCode == C.ActivityRequestCode.COMPETITION_CODE ? R.string.label_d_stop : R.string.label_d_pause);
        mElapsed = 0;
        mTicks = 0;
        startTask();
    }

    /**
     * Starts or resumes recording.
     */
    public void startTask() {
        if (mRecording)
            return;
        mRecording = true;
        mResumedAt = SystemClock.elapsedRealtime();
        try {
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    WorkOutLocationService.MIN_TIME_UPDATE_INTERVAL, 10f, getLocationIntent());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        mHandler.post(mTick);
        showPaused(false);
    }

    public void pauseLocationUpdate() {
        stopLocationUpdate();
        showWorkout();
        saveWorkout();
        showPaused(true);
    }

    /**
     * Stops the fixes and the tick and banks the active time; safe when nothing runs.
     */
    public void stopLocationUpdate() {
        mHandler.removeCallbacks(mTick);
        if (mRecording) {
            mElapsed += SystemClock.elapsedRealtime() - mResumedAt;
            mRecording = false;
        }
        try {
            getLocationManager().removeUpdates(getLocationIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the request and opens its summary for result 120. Tracking with Fit, the stop
     * button has already put Fit's distance, speed and calories in the request.
     */
    public void stopTask() {
        stopLocationUpdate();
        SubmitVirtualRunRequest request = updateRequest(!GoogleFitController.getInstance().isTrackingWithFit());
        saveWorkout();
        WorkoutManager.get().setWorkoutRequest(request);
        // the summary's map shows this workout, not a past one viewed meanwhile
        C.mLocationList = null;

        Intent intent = new Intent(mActivity, WorkOutSummaryV2Activity.class);
        intent.putExtra("Mode", 0);
        intent.putExtra("Code", mResultCode);
        if (mResultCode == C.ActivityRequestCode.COMPETITION_CODE && mSelectedEventBean != null)
            intent.putExtra("Name", mSelectedEventBean.getName());
        mFragment.startActivityForResult(intent, C.ActivityRequestCode.WORKOUT_SUMMARY_CODE);
    }

    /**
     * Back to the start panels once a summary has ended the workout. The tab shows no map.
     */
    public void setupMap() {
        llWorkoutActivity.setVisibility(View.GONE);
        llWorkoutCategory.setVisibility(View.VISIBLE);
        llWorkoutLevel.setVisibility(View.VISIBLE);
        showPaused(false);
    }

    public boolean isBound() {
        return mBound;
    }

    public void setBound(boolean bound) {
        mBound = bound;
    }

    public ServiceConnection getServiceConnection() {
        return mServiceConnection;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The same intent each time, so removeUpdates finds the one requested. LocationManager adds
     * the fix to it, so it must be mutable.
     */
    private PendingIntent getLocationIntent() {
        Intent intent = new Intent(mActivity, WorkOutLocationReceiver.class)
                .setAction(WorkOutLocationReceiver.ACTION_PROCESS_UPDATES);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(mActivity, 0, intent, flags);
    }

    private void showPaused(boolean paused) {
        llRunPause.setVisibility(paused ? View.VISIBLE : View.GONE);
        ivWorkoutType.setVisibility(paused ? View.GONE : View.VISIBLE);
        btnOk.setVisibility(paused ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the active time and end date in the request; fromGps adds the distance (km), average
     * speed (km/h) and calories of the recorded fixes.
     */
    private SubmitVirtualRunRequest updateRequest(boolean fromGps) {
        LocationBean bean = WorkoutManager.get().getLocationBean();
        long duration = mElapsed + (mRecording ? SystemClock.elapsedRealtime() - mResumedAt : 0);
        SubmitVirtualRunRequest request = bean.getSubmitRequest()
                .setDuration(duration)
                .setEndDate(System.currentTimeMillis());
        if (fromGps) {
            double km = bean.getTotalDistance() / 1000.0;
            double speed = duration > 0 ? km / (duration / 3600000.0) : 0;
            request.setDistance(km).setAverageSpeed(speed).setCalories(getCalories(duration, speed));
        }
        return request;
    }

    private void showWorkout() {
        SubmitVirtualRunRequest request = updateRequest(true);
        tvDistance.setText(UFormat.decimalSeperator(request.getDistance()));
        tvDuration.setText(UFormat.convertMilliSecToHMS(request.getDuration()));
        tvSpeed.setText(UFormat.decimalSeperator(request.getAverageSpeed()));
        tvCalories.setText(String.valueOf(request.getCalories()));
    }

    /**
     * Keeps the bean, with the valid points as the request's route, under C.Key.LOCATION, where
     * WorkOutFragment and WorkoutManager read it back.
     */
    private void saveWorkout() {
        LocationBean bean = WorkoutManager.get().getLocationBean();
        List<CoordinateBean.CoordinatesItem> route = new ArrayList<>();
        for (LocationBean.LocationItem item : bean.getData()) {
            if (item.isValidPoint())
                route.add(new CoordinateBean.CoordinatesItem().setLatitude(item.getLatitude()).setLongitude(item.getLongitude()));
        }
        bean.getSubmitRequest().setRoute(UGson.flatten(new CoordinateBean().setLocation(route)));
        mFragment._mSharedPreferences.edit().putString(C.Key.LOCATION, UGson.flatten(bean)).apply();
    }

    /**
     * The formula of the stop button's Fit reading; 0 without a profile holding height, weight,
     * birth date and gender.
     */
    private int getCalories(long duration, double averageSpeed) {
        try {
            ProfileBean.MemberItem member = Warehouse.getInstance().getProfileResp().getViewAObject().getMember();
            WorkoutCalculator.Gender gender = member.getGender().equalsIgnoreCase("male") ? WorkoutCalculator.Gender.MALE : WorkoutCalculator.Gender.FEMALE;
            return (int) WorkoutCalculator.calculateEnergyExpenditure(Float.parseFloat(member.getHeight()) / 100,
                    Float.parseFloat(member.getWeight()), new Date(member.getDob()), gender, duration / 1000, (float) averageSpeed);
        } catch (Exception e) {
            return 0;
        }
    }
}
