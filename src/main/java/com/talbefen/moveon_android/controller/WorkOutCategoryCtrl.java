/*
 * Drives the workout tab: it binds the tab's views, shows the available events in a slider, and
 * routes taps on running, cycling, history, manual submission, play and stop. Starting a workout
 * goes through one chain. startCountDownIntent stores the request code, fitSignIn picks Google Fit
 * or GPS-only tracking, and checkLocationService gathers permissions and checks GPS before it
 * opens the countdown screen for a result under that code. Event starts pass through a terms
 * dialog first. Stopping with Fit reads cumulative data and writes distance, speed and calories
 * into the shared location bean before the task stops.
 */
package com.talbefen.moveon_android.controller;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.SignInButton;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.helper.HSystem;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.CountDownTimerActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.ManualSubmissionActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.WorkoutData;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.talbefen.moveon_android.model.beans.WorkoutV2Bean;
import com.talbefen.moveon_android.service.GoogleFitController;
import com.talbefen.moveon_android.ui.CompetitionViewSlider;
import com.talbefen.moveon_android.workout.WorkoutCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for taps on its own views and on every slide it creates in setupSlider.
 */
public class WorkOutCategoryCtrl extends BaseController implements View.OnClickListener, BaseSliderView.OnSliderClickListener {

    WorkOutFragment mFragment;
    LinearLayout llWorkoutActivity, llWorkoutCategory, llWorkoutLevel, llCompetitionDesc, llRunPause;
    View mRootView;
    MainActivity mActivity;
    public ImageView ivWorkoutType, ivMap;
    SliderLayout slWorkOut;
    CardView cvCompetition, cvWorkoutLevel, cvCardStackBackground;
    ImageView ivRunning, ivCycling, ivLogo;
    CardView btnSubmitManually;
    TextView btnOk;
    /**
     * Only setEvent writes this field, and it does so just before an event's countdown starts.
     * Starting plain running or cycling leaves the previous value in place.
     */
    WorkoutV2Bean mSelectedEventBean;
    MapCtrl mMapCtrl;
    /**
     * Request code of the workout being started. startCountDownIntent writes it. It is read when
     * the countdown is launched and again by getWorkoutCategory, so it always holds the code of
     * the most recent start.
     */
    int mResultCode;

    /**
     * Only calls super. No view field, mFragment or mActivity is set here; the fragment
     * constructor is the only one that binds them.
     */
    public WorkOutCategoryCtrl(BaseActivity activity) {
        super(activity);
    }

    /**
     * The fragment must be a WorkOutFragment whose activity is a MainActivity, or the casts throw
     * ClassCastException. Its root view must already be inflated, because every view below is
     * looked up from it.
     */
    public WorkOutCategoryCtrl(BaseFragment base) {
        super(base);

        mFragment = (WorkOutFragment) base;

        mRootView = mFragment.mRootView;
        mActivity = (MainActivity) mFragment._mActivity;

        llWorkoutLevel = (LinearLayout) mRootView.findViewById(R.id.llWorkoutLevel);
        llWorkoutCategory = (LinearLayout) mRootView.findViewById(R.id.llWorkoutCategory);
        llWorkoutActivity = (LinearLayout) mRootView.findViewById(R.id.llWorkoutActivity);
        llCompetitionDesc = (LinearLayout) mRootView.findViewById(R.id.llCompetitionDesc);
        llRunPause = (LinearLayout) mRootView.findViewById(R.id.llRunPause);
        ivWorkoutType = (ImageView) mRootView.findViewById(R.id.ivWorkoutType);
        ivMap = (ImageView) mRootView.findViewById(R.id.ivMap);
        slWorkOut = (SliderLayout) mRootView.findViewById(R.id.slider);
        cvCompetition = (CardView) mRootView.findViewById(R.id.cvCompetition);
        cvWorkoutLevel = (CardView) mRootView.findViewById(R.id.cvWorkoutLevel);
        cvCardStackBackground = (CardView) mRootView.findViewById(R.id.cvCardStackBackground);
        ivRunning = (ImageView) mRootView.findViewById(R.id.ivRunning);
        ivCycling = (ImageView) mRootView.findViewById(R.id.ivCycling);
        ivLogo = (ImageView) mRootView.findViewById(R.id.ivLogo);
        btnSubmitManually = (CardView) mRootView.findViewById(R.id.btnSubmitManually);

        // These taps all land in onClick, which dispatches on the view id.
        ivRunning.setOnClickListener(this);
        ivCycling.setOnClickListener(this);
        slWorkOut.setOnClickListener(this);
        cvCompetition.setOnClickListener(this);
        cvWorkoutLevel.setOnClickListener(this);
        btnSubmitManually.setOnClickListener(this);


        // Cycling is set enabled and fully opaque each time the controller is built.
        ivCycling.setEnabled(true);
        ivCycling.setAlpha(1.0f);

        // MapCtrl supplies the GPS check and the settings alert that checkLocationService uses.
        mMapCtrl = new MapCtrl(mFragment);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A slide with no "Object" is the placeholder that setupSlider builds for an empty list.
        // Tapping it restarts MainActivity on a fresh task with start fragment "0". Any other
        // slide opens its event's terms dialog.
        if (slider.getBundle().getSerializable("Object") == null) {
            Intent result = new Intent(mActivity, MainActivity.class);
            result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            result.putExtra("startFragment", "0");
            mActivity.startActivity(result);
        } else
            showTncDialog((WorkoutV2Bean) slider.getBundle().getSerializable("Object"));
    }

    public void setEvent(WorkoutV2Bean mSelectedEventBean) {
        this.mSelectedEventBean = mSelectedEventBean;
    }

    /**
     * The running and cycling buttons log an analytics event and then enter the same start chain,
     * each with its own request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCycling:
                mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Cycling workout", "Clicked", "");
                startCountDownIntent(C.ActivityRequestCode.CYCLING_CODE);
                break;

            case R.id.ivRunning:
                mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Running workout", "Clicked", "");
                startCountDownIntent(C.ActivityRequestCode.RUNNING_CODE);
                break;

            case R.id.cvWorkoutLevel:
                Intent intent = new Intent(mActivity.getApplicationContext(), WorkOutHistoryActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.btnSubmitManually:
                promptToManualSubmissionPage();
                break;

            // OK only pauses location updates; the task keeps its state.
            case R.id.btnOk:
                mFragment.mWorkoutCtrl.pauseLocationUpdate();
                break;

            // Play subscribes to Fit recording again and then resumes the task.
            case R.id.ivPlay:
                GoogleFitController.getInstance().performActionForRequestCode(C.RequestCode.FIT_SUBSCRIBE_CODE, mActivity);
                mFragment.mWorkoutCtrl.startTask();
                break;

            // With Fit tracking, stop unsubscribes, stamps the end time and waits for the
            // cumulative read. The task is stopped in both the success and the failure callback,
            // so it stops even when the read fails. Without Fit the task stops at once.
            case R.id.ivStop:
                if (GoogleFitController.getInstance().isTrackingWithFit()) {
                    GoogleFitController.getInstance().performActionForRequestCode(C.RequestCode.FIT_UNSUBSCRIBE_CODE, mActivity);
                    GoogleFitController.getInstance().setEndTime(new Date());

                    GoogleFitController.getInstance().readCumulativeWorkoutData(mActivity, (new GoogleFitController.ActionListenerCallback() {
                        @Override
                        public void onSuccessListener(WorkoutData data) {
                            // Distance estimated from steps at 0.762 m per step, in km
                            double totalKmFromStep = data.getSteps() * 0.762 / 1000;
                            LocationBean mLocationBean = WorkoutManager.get().getLocationBean();
                            // Keeps the larger of the step-based and GPS distances, both in km,
                            // and writes it back in metres. For example, 10,000 steps give 7.62
                            // km; with 8,000 m tracked, the result is 8.0 km and the bean gets
                            // 8,000 m.
                            totalKmFromStep = Math.max(totalKmFromStep, mLocationBean.getTotalDistance() / 1000.0);
                            mLocationBean.setTotalDistance(totalKmFromStep * 1000);

                            mLocationBean.getSubmitRequest().setDistance(totalKmFromStep);
                            // Duration is in milliseconds, so 3,600,000 ms gives 1.0 hour and 8.0
                            // km becomes 8.0 km/h. A zero duration leaves the speed at 0 instead
                            // of dividing by zero.
                            double totalTimeInHours = (mLocationBean.getSubmitRequest().getDuration() / 1000.0 / 3600); // In hour

                            double averageSpeed = 0;
                            if (totalTimeInHours > 0) {
                                averageSpeed = totalKmFromStep / totalTimeInHours;
                            }

                            // Calories stay 0 when no profile with a member is available, or its
                            // height or weight is not a number.
                            int calories = 0;

                            ProfileResp mPersonalInfo = Warehouse.getInstance().getProfileResp();

                            if (mPersonalInfo != null && mPersonalInfo.getViewAObject() != null && mPersonalInfo.getViewAObject().getMember() != null && mPersonalInfo.getViewAObject().getMember() != null) {
                                ProfileBean.MemberItem mProfileItem = mPersonalInfo.getViewAObject().getMember();
                                // Height and weight are stored as strings. A value that is not a
                                // number throws NumberFormatException here, which leaves calories
                                // at 0 so the workout still stops below.
                                try {
                                    // Height is read as centimetres: "175" becomes 1.75 m.
                                    float heightInMeter = Float.parseFloat(mProfileItem.getHeight()) / 100;
                                    float weightInKG = Float.parseFloat(mProfileItem.getWeight());

                                    // Date of birth is taken as epoch milliseconds.
                                    Date dob = new Date(mProfileItem.getDob());

                                    long totalTimeInSecond = mLocationBean.getSubmitRequest().getDuration() / 1000;
                                    // Any gender other than "male", ignoring case, is treated as
                                    // female.
                                    WorkoutCalculator.Gender gender = mProfileItem.getGender().equalsIgnoreCase("male") ? WorkoutCalculator.Gender.MALE : WorkoutCalculator.Gender.FEMALE;
                                    calories = (int) WorkoutCalculator.calculateEnergyExpenditure(heightInMeter, weightInKG, dob, gender, totalTimeInSecond, (float) averageSpeed);
                                } catch (NumberFormatException e) {
                                    calories = 0;
                                }
                            }

                            // Speed and calories are written on every success path, even when the
                            // profile was missing, so the submit request carries both before
                            // stopTask runs.
                            mLocationBean.getSubmitRequest().setAverageSpeed(averageSpeed);
                            mLocationBean.getSubmitRequest().setCalories(calories);

                            mFragment.mWorkoutCtrl.stopTask();
                        }

                        @Override
                        public void onFailureListener(Exception e) {
                            mFragment.mWorkoutCtrl.stopTask();
                        }
                    }));
                }else{
                    mFragment.mWorkoutCtrl.stopTask();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the slider from scratch on each call. A null or empty list hides the stacked-card
     * background and adds one placeholder slide whose "Object" is null. Otherwise each event gets
     * one slide that carries its bean under "Object", which onSliderClick reads back.
     */
    public void setupSlider(List<WorkoutV2Bean> workoutV2BeanList) {
        if (workoutV2BeanList == null || workoutV2BeanList.size() == 0) {
            cvCardStackBackground.setVisibility(View.GONE);
            slWorkOut.removeAllSliders();

            CompetitionViewSlider sliderView = new CompetitionViewSlider(mFragment._mActivity);
            sliderView.setCategory(null).bundle(new Bundle()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);

            sliderView.getBundle().putSerializable("Object", null);

            slWorkOut.addSlider(sliderView);


        } else {
            // The stacked-card background shows only when there is more than one event.
            if (workoutV2BeanList.size() == 1) {
                cvCardStackBackground.setVisibility(View.GONE);
            } else {
                cvCardStackBackground.setVisibility(View.VISIBLE);
            }

            cvCompetition.setVisibility(View.VISIBLE);
            PagerIndicator custom_indicator = (PagerIndicator) mRootView.findViewById(R.id.custom_indicator);
            // Old slides are removed before new ones are added, so repeated calls do not pile up
            // duplicates.
            slWorkOut.removeAllSliders();
            slWorkOut.setCustomIndicator(custom_indicator);

            Log.e("Debug", "Removed");

            for (WorkoutV2Bean itm : workoutV2BeanList) {
                CompetitionViewSlider sliderView = new CompetitionViewSlider(mFragment._mActivity);
                sliderView.setCategory(itm).bundle(new Bundle()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);

                sliderView.getBundle().putSerializable("Object", itm);

                slWorkOut.addSlider(sliderView);
            }


            // Auto-cycling and the page indicator run only when there are several slides. A single
            // slide stops cycling, hides the indicator and gets a transformer whose onTransform
            // leaves the view unchanged.
            if (workoutV2BeanList.size() > 1) {
                slWorkOut.startAutoCycle();
                slWorkOut.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            } else {
                slWorkOut.stopAutoCycle();
                slWorkOut.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                slWorkOut.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float position) {
                    }
                });

            }


        }
    }

    /**
     * Builds the event dialog from the bean. It shows the distance with two decimals plus the km
     * string, the name, the start–end range, and the event's terms placed into an HTML template.
     * Start and end are epoch milliseconds.
     */
    public void showTncDialog(WorkoutV2Bean itm) {
        View eventTnc = mFragment.getLayoutInflater().inflate(R.layout.dialog_competition, null, false);
        TextView tvDistance = (TextView) eventTnc.findViewById(R.id.tvDistance);
        TextView tvTitle = (TextView) eventTnc.findViewById(R.id.tvTitle);
        TextView tvTncTitle = (TextView) eventTnc.findViewById(R.id.tvTncTitle);
        TextView tvTncContent = (TextView) eventTnc.findViewById(R.id.tvTncContent);
        TextView tvPrice = (TextView) eventTnc.findViewById(R.id.tvPrice);
        TextView tvDate = (TextView) eventTnc.findViewById(R.id.tvDate);
        TextView tvStart = (TextView) eventTnc.findViewById(R.id.tvStart);

        ImageView ivEvent = (ImageView) eventTnc.findViewById(R.id.ivEvent);

        CheckBox cbTnc = (CheckBox) eventTnc.findViewById(R.id.cbTnc);


        AlertDialog dialog = new AlertDialog.Builder(mFragment.getContext()).setView(eventTnc).create();

        Date startDate = new Date(itm.getEventstartDate());
        Date endDate = new Date(itm.getEventendDate());

        tvDistance.setText(UFormat.format("%.2f", itm.getDistance()) + mFragment.getContext().getString(R.string.km));
        tvTitle.setText(itm.getName());

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy (h:mma)", Locale.getDefault());
        tvDate.setText(sdf.format(startDate) + " - " + sdf.format(endDate));

        tvTncTitle.setText(Html.fromHtml(mFragment.getContext().getString(R.string.workout_tnc_title)));
        tvTncContent.setText(Html.fromHtml(UFormat.format(mFragment.getContext().getString(R.string.workout_tnc_content), itm.getT_and_c())));
        // Auto-linking is cleared so only the links in the HTML are clickable; LinkMovementMethod
        // handles those taps.
        tvTncContent.setAutoLinkMask(0);
        tvTncContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvTncContent.setLinkTextColor(mFragment.getContext().getResources().getColor(R.color.PaleBlue));
        tvStart.setVisibility(View.GONE);
        tvPrice.setVisibility(View.GONE);
        eventTnc.findViewById(R.id.tvStartNow).setVisibility(View.VISIBLE);

        // Before the event's start time the button only reads "coming soon" and gets no click
        // listener, so the event cannot be started yet.
        if (System.currentTimeMillis() < itm.getEventstartDate()) {
            ((TextView) eventTnc.findViewById(R.id.tvStartNow)).setText(R.string.coming_soon);
        } else {
            eventTnc.findViewById(R.id.llRegister).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Register goes ahead only when the terms box is ticked. Otherwise a toast
                    // asks for it and the dialog stays open.
                    if (cbTnc.isChecked()) {
                        dialog.dismiss();
                        String type = itm.getEventType();

                        // VIRTUALRUN starts by its sport ("cycling" gives code 101, otherwise 100) and
                        // COMPETITION maps to code 110. Any other type first calls the green-light endpoint.
                        if (type.equals("VIRTUALRUN") || type.equals("COMPETITION")) {
                            setEvent(itm);
                            startCountDownIntent(type.equals("COMPETITION") ? C.ActivityRequestCode.COMPETITION_CODE : itm.getType().equalsIgnoreCase("cycling") ? C.ActivityRequestCode.CYCLING_CODE : C.ActivityRequestCode.RUNNING_CODE);
                        } else {
                            getGreenLightStatus(itm);
                        }
                    } else
                        mFragment._Toast(mFragment.getContext().getString(R.string.error_workout_tnc));
                }
            });
        }
        Glide.with(mFragment.getContext()).load(itm.getPhotoURL())
                .placeholder(R.mipmap.placeholder)
                .dontAnimate()
                .into(ivEvent);
        dialog.show();
    }

    /**
     * Fine location and storage access are always in the list. Foreground service is added from
     * Android P, and activity recognition from Android Q only when Fit tracking is on. The result
     * therefore depends on the Fit choice that fitSignIn makes first.
     */
    public String[] getRequiredPermissions() {
        List<String> permission = new ArrayList<>();
        permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permission.add(Manifest.permission.FOREGROUND_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && GoogleFitController.getInstance().isTrackingWithFit()) {
            permission.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }

        // toArray fills the array given to it when that array has the right size, as it does here.
        String[] permisions = new String[permission.size()];

        return permission.toArray(permisions);
    }

    /**
     * The code is saved before the availability check. Without Google Play services nothing more
     * happens and no countdown starts.
     */
    public void startCountDownIntent(int resultCode) {
        mResultCode = resultCode;
        if (HSystem.isGooglePlayServicesAvailable(mActivity)) {
            fitSignIn();
        }
    }

    /**
     * If Fit permissions are already granted, Fit tracking is switched on, the recording
     * subscription starts, and the location checks follow. Otherwise a dialog offers a choice
     * between Google sign-in and GPS-only tracking.
     */
    public void fitSignIn() {
        if (GoogleFitController.getInstance().oAuthPermissionsApproved(mActivity)) {
            GoogleFitController.getInstance().setTrackingWithFit(true);
            GoogleFitController.getInstance().performActionForRequestCode(C.RequestCode.FIT_SUBSCRIBE_CODE, mActivity);

            checkLocationService();
        } else {
            View eventTnc = mActivity.getLayoutInflater().inflate(R.layout.dialog_start_workout, null, false);
            AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(eventTnc).create();
            SignInButton btnSignIn = (SignInButton) eventTnc.findViewById(R.id.btnGoogleSignIn);
            btnSignIn.setSize(SignInButton.SIZE_WIDE);
            btnSignIn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            Button btnGPS = (Button) eventTnc.findViewById(R.id.btnGPS);

            // Click to google sign in
            btnSignIn.setOnClickListener((v) -> {
                // Sign-in asks for Fit permissions through the fragment under the subscribe
                // request code, so the answer comes back to the fragment. This click does not go
                // on to checkLocationService itself.
                GoogleSignIn.requestPermissions(
                        mFragment,
                        C.RequestCode.FIT_SUBSCRIBE_CODE,
                        GoogleFitController.getInstance().getGoogleAccount(mFragment.getContext()),
                        GoogleFitController.fitnessOptions);
                dialog.dismiss();
            });

            // Click to GPS
            btnGPS.setOnClickListener((v) -> {
                // The GPS choice turns Fit tracking off before checkLocationService. That way
                // getRequiredPermissions leaves out activity recognition.
                GoogleFitController.getInstance().setTrackingWithFit(false);

                checkLocationService();
                dialog.dismiss();
            });

            // The dialog is shown only while the activity is still alive and not finishing.
            if (mActivity != null && !mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Three gates run in order: the base permissions, then background location on Android Q and
     * later, then whether GPS is on. Only when all three pass does the countdown open with
     * mResultCode as its request code, so the result returns to the fragment under that code.
     */
    public void checkLocationService() {
        String[] permission = getRequiredPermissions();
        if (Permission.hasPermission(mActivity, permission)) {
            // Background location is asked for on its own, after the base set has been granted.
            // Both permission dialogs use the same request code.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Permission.hasPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.background_location_permission_required))
                        .setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) ->
                                mFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, C.RequestCode.LOCATION_FINE_RUN_CODE)).
                        show();
            } else if (mMapCtrl.isGPSEnabled()) {
                // The Fit start time is stamped only in Fit mode, right before the countdown
                // opens.
                if (GoogleFitController.getInstance().isTrackingWithFit()) {
                    GoogleFitController.getInstance().setStartTime(new Date());
                }

                Intent result = new Intent(mActivity, CountDownTimerActivity.class);
                mFragment.startActivityForResult(result, mResultCode);
            } else {
                mMapCtrl.showSettingsAlert();
            }
        } else {
            MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.permission_before_workout_start))
                    .setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, which) ->
                            mFragment.requestPermissions(permission, C.RequestCode.LOCATION_FINE_RUN_CODE)).
                    show();
        }
    }

    /**
     * Shows a loading dialog and calls the green-light endpoint for the event id with the session
     * headers. The callback stores the event, then starts with the running code when the event
     * type is "running" (ignoring case) and with the cycling code otherwise.
     */
    public void getGreenLightStatus(WorkoutV2Bean itm) {

        HLoading.Dialog.Show(mFragment.getActivity());
        Container container = new Container(UFormat.format(C.URL.App.GET_GREENLIGHT_STATUS, itm.getId()));

        HAPI.getInstance().Get(container.setHeaders(HAPI.getInstance().getHeader()).setActions(3).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container contain, Geeksone geeksone, Exception excep) {
                setEvent(itm);
                if (itm.getType().equalsIgnoreCase("running"))
                    startCountDownIntent(C.ActivityRequestCode.RUNNING_CODE);
                else
                    startCountDownIntent(C.ActivityRequestCode.CYCLING_CODE);
            }
        }));

    }

    /**
     * Manual submission needs a valid session. Without one, the login screen opens instead.
     */
    private void promptToManualSubmissionPage() {
        if (HAPI.getInstance().isValidSession()) {
            mFragment.startActivity(new Intent(mActivity, ManualSubmissionActivity.class));
        } else {
            Intent mIntent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(mIntent);
        }
    }

    /**
     * Scans the workout categories and returns the key whose value matches the stored request
     * code. Cycling matches "Cycling"; running and competition both match "Running". If several
     * entries match, the last one wins. If none match, or any exception occurs during the lookup,
     * the result is null.
     */
    public String getWorkoutCategory() {
        String CategoryID = null;
        try {
            List<ConstantBean> categoryList = Warehouse.getInstance().getConstantKeyItem().getCategoryWorkout();

            for (ConstantBean bean : categoryList) {
                if (mResultCode == C.ActivityRequestCode.CYCLING_CODE && bean.getValue().equalsIgnoreCase("Cycling"))
                    CategoryID = bean.getKey();
                else if (mResultCode == C.ActivityRequestCode.RUNNING_CODE && bean.getValue().equalsIgnoreCase("Running"))
                    CategoryID = bean.getKey();
                else if (mResultCode == C.ActivityRequestCode.COMPETITION_CODE && bean.getValue().equalsIgnoreCase("Running"))
                    CategoryID = bean.getKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CategoryID;
    }

}
