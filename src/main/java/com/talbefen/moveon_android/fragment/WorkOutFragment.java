/*
 * Drives the workout tab. It loads upcoming events into a slider and yearly distance totals into a
 * level panel through WorkOutCtrl, and reloads both on pull-to-refresh or when the static refresh
 * flags are set. onActivityCreated must run first because it creates the controller that every
 * later callback uses. Results from started workouts, the summary screen and Fit authorisation
 * switch the panels and the shared MainActivity.isRunning flag. onResume reads that flag before
 * offering to submit a session left in preferences. onStop unbinds the controller's service, and
 * onDestroy stops location updates.
 */
package com.talbefen.moveon_android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.WorkoutHistoryResp;
import com.talbefen.moveon_android.controller.WorkOutCtrl;
import com.talbefen.moveon_android.controller.history.WorkoutHistoryCtrl;
import com.talbefen.moveon_android.model.WorkoutEventV2Resp;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryLevel;
import com.talbefen.moveon_android.service.GoogleFitController;
import com.orhanobut.logger.Logger;

public class WorkOutFragment extends BaseFragment {

    /**
     * Created in onActivityCreated, and every callback below dereferences it, so it is only usable
     * from that point in the lifecycle on.
     */
    public WorkOutCtrl mWorkoutCtrl;
    /**
     * Holds the last parsed yearly history. It becomes null when a successful response fails to
     * parse, and it is left untouched when the request itself fails.
     */
    public WorkoutHistoryResp mWorkoutHistoryResp;
    /**
     * Static, so it is shared by every instance and can be set without a reference to this
     * fragment. onResume rebuilds the map once and clears it.
     */
    public static boolean REFRESH_REQUIRED = false;
    /**
     * When true, onResume clears it and reloads both the upcoming events and the yearly history.
     */
    public static boolean REFRESH_API_REQUIRED = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_work_out, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mWorkoutCtrl = new WorkOutCtrl(WorkOutFragment.this);
        getUpcomingEvent();
        getYearlyWorkoutHistory();
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.srlWorkout);
        // The spinner is switched off at once because each reload shows its own loading dialog;
        // both requests are then sent again.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            getUpcomingEvent();
            getYearlyWorkoutHistory();
        });

    }


    /**
     * Fetches the yearly history and passes the running and cycling distance sums to
     * WorkoutHistoryCtrl, which derives a level for the panel. Every outcome populates the panel:
     * a failed request, an unparsable body or a false code all fall back to 0.0 for both sums, so
     * the panel shows the zero level.
     */
    private void getYearlyWorkoutHistory() {

        HLoading.Dialog.Show(getActivity());
        String url = WorkOutHistoryActivity.getYearlyWorkoutHistoryUrl();

        HAPI.getInstance()
                .Get(new Container(url)
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setOnResult((onSuccess, container, geeksone, geeksException) -> {
                            // Hidden before branching so the dialog closes on success and on
                            // failure alike.
                            HLoading.Dialog.Hide();
                            if (onSuccess) {
                                mWorkoutHistoryResp = geeksone.getClazz(WorkoutHistoryResp.class);
                                if (mWorkoutHistoryResp != null && mWorkoutHistoryResp.getCode()) {

                                    WorkoutHistoryLevel info = WorkoutHistoryCtrl.setWorkoutInfo(mWorkoutHistoryResp.getSumOfDistanceRunning(), mWorkoutHistoryResp.getSumOfDistanceCycling());
                                    mWorkoutCtrl.populateWorkoutLevel(info);

                                } else {
                                    WorkoutHistoryLevel info = WorkoutHistoryCtrl.setWorkoutInfo(0.0, 0.0);// yearly
                                    mWorkoutCtrl.populateWorkoutLevel(info);
                                }
                            } else {
                                WorkoutHistoryLevel info = WorkoutHistoryCtrl.setWorkoutInfo(0.0, 0.0);//yearly
                                mWorkoutCtrl.populateWorkoutLevel(info);
                            }
                        }));
    }

    /**
     * Resets the slider with null before anything else. Without a valid session, on failure, or
     * when the list comes back empty, the slider stays in that reset state; only a non-empty event
     * list replaces it.
     */
    public void getUpcomingEvent() {
        mWorkoutCtrl.setupSlider(null);
        if (HAPI.getInstance().isValidSession()) {

            HLoading.Dialog.Show(getActivity());
            HAPI.getInstance()
                    .Get(new Container(C.URL.App.GET_UPCOMING_EVENT)
                            .setHeaders(HAPI.getInstance().getHeader())
                            .setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean onSuccess, Container container, Geeksone geeksone, Exception geeksException) {
                                    HLoading.Dialog.Hide();
                                    if (onSuccess) {
                                        WorkoutEventV2Resp resp = geeksone.getClazz(WorkoutEventV2Resp.class);
                                        if (resp != null && resp.getCode()) {
                                            if (resp.getViewAObject().size() > 0) {
                                                mWorkoutCtrl.setupSlider(resp.getViewAObject());
                                            }
                                        }
                                    }
                                }
                            }));
        }
    }

    /**
     * Only RESULT_OK results switch state. Among the other results, only a refused Fit
     * authorisation is handled, and the rest are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Any of the three start codes means a workout is now running, so the category and
                // level panels are hidden and the live activity panel is shown.
                case C.ActivityRequestCode.RUNNING_CODE:
                case C.ActivityRequestCode.CYCLING_CODE:
                case C.ActivityRequestCode.COMPETITION_CODE:
                    // workout started
                    MainActivity.isRunning = true;
                    find(R.id.llWorkoutCategory).setVisibility(View.GONE);
                    find(R.id.llWorkoutLevel).setVisibility(View.GONE);
                    find(R.id.llWorkoutActivity).setVisibility(View.VISIBLE);
                    // Competition results show the stop icon, while running and cycling show the
                    // pause icon. setWorkOutActivity then receives the same code.
                    mWorkoutCtrl.ivWorkoutType.setImageResource(requestCode == C.ActivityRequestCode.COMPETITION_CODE ? R.mipmap.stop : R.mipmap.pause);
                    mWorkoutCtrl.setWorkOutActivity(requestCode);
                    break;
                case C.ActivityRequestCode.WORKOUT_SUMMARY_CODE:
                    // workout finished
                    MainActivity.isRunning = false;
                    // Undoes the running-workout layout: it restores the workout status bar
                    // colour, lets the pager scroll again and shows the bottom navigation.
                    _mActivity.getWindow().setStatusBarColor(_mActivity.getResources().getColor(R.color.workout_color));
                    MainActivity.mInstance.getController().mViewPager.setCanScroll(true);
                    MainActivity.mInstance.getController().mBottomNavigationView.setVisibility(View.VISIBLE);
                    break;
                case C.RequestCode.FIT_SUBSCRIBE_CODE:
                    // Google Fit authorisation
                    mWorkoutCtrl.fitSignIn();
                    break;
            }
        } else {
            if (requestCode == C.RequestCode.FIT_SUBSCRIBE_CODE) {
                if (activity != null) {
                    // The dialog cannot be cancelled, so the user must press OK. OK turns off Fit
                    // tracking and carries on with the location service check, so the workout flow
                    // continues without Fit.
                    MDialog.MessageBuilder(activity, activity.getString(R.string.failed_google_fit_auth))
                            .setPositiveButton(activity.getString(R.string.btn_ok), (dialog1, which1) -> {
                                GoogleFitController.getInstance().setTrackingWithFit(false);
                                mWorkoutCtrl.checkLocationService();
                            }).setCancelable(false).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The map code only warns when permissions are missing; nothing further happens when
            // they are granted.
            case C.RequestCode.LOCATION_FINE_MAP_CODE: {
                String[] requiredPermissions = mWorkoutCtrl.getRequiredPermissions();
                if (!Permission.hasPermission(_mActivity, requiredPermissions)) {
                    MDialog.PermissionMessage(_mActivity, getString(R.string.permission_acceptance_required));
                }
                break;
            }
            // The run code continues to the location service check once every required permission
            // is granted, and warns otherwise.
            case C.RequestCode.LOCATION_FINE_RUN_CODE: {
                String[] requiredPermissions = mWorkoutCtrl.getRequiredPermissions();
                if (Permission.hasPermission(_mActivity, requiredPermissions)) {
                    mWorkoutCtrl.checkLocationService();
                } else {
                    MDialog.PermissionMessage(_mActivity, getString(R.string.permission_acceptance_required));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (REFRESH_REQUIRED) {
            mWorkoutCtrl.setupMap();
            REFRESH_REQUIRED = false;
        }

        if (REFRESH_API_REQUIRED) {
            REFRESH_API_REQUIRED = false;
            getUpcomingEvent();
            getYearlyWorkoutHistory();
        }


        // The Handler is created on the main thread here, so the check below runs there 1000 ms
        // after resume.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.e("Debug", WorkOutFragment.this._mSharedPreferences.getString(C.Key.LOCATION, ""));
                // Skipped while a workout runs, so a session still in progress is never offered
                // for submission.
                if (!MainActivity.isRunning) {
                    // getString throws if the fragment is no longer attached when the delayed task
                    // runs; the catch only prints the stack trace.
                    try {
                        // a previously unsubmitted session is stored in preferences
                        if (!isNullOrEmpty(_mSharedPreferences.getString(C.Key.LOCATION, ""))) {
                            _GetAlertDialogBuilder(getString(R.string.previous_session_submission_message))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // The preference is read again at click time and
                                            // parsed into a LocationBean. If parsing yields null,
                                            // the dialog simply closes and the stored value stays.
                                            LocationBean locationBean = UGson.reflect(_mSharedPreferences.getString(C.Key.LOCATION, ""), LocationBean.class);

                                            if (locationBean != null) {

                                                Logger.json(UGson.flatten(locationBean));
                                                WorkoutManager.get().setLocationBean(locationBean);

                                                Intent intent = new Intent(_mActivity, WorkOutSummaryV2Activity.class);
                                                // The summary screen receives Mode 0 and the result
                                                // code saved with the session, while the bean itself
                                                // reaches it through WorkoutManager.
                                                intent.putExtra("Mode", 0);
                                                intent.putExtra("Code", locationBean.getResultCode());
                                                startActivity(intent);

                                            }

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Declining drops the stored session and resets
                                            // WorkoutManager, so the prompt is not raised again on
                                            // the next resume.
                                            _mSharedPreferences.edit().remove(C.Key.LOCATION).apply();
                                            WorkoutManager.reset();
                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The bound flag is cleared after unbinding because unbindService throws for a
            // connection that is not bound. The catch covers any other failure.
            if (mWorkoutCtrl.isBound()) {
                _mActivity.unbindService(mWorkoutCtrl.getServiceConnection());
                mWorkoutCtrl.setBound(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops location updates and clears the shared running flag. Exceptions are only
            // printed, so teardown still continues.
            mWorkoutCtrl.stopLocationUpdate();
            MainActivity.isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
