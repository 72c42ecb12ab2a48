/*
 * Fills a workout summary screen either from a just-finished workout request or from a saved
 * history entry, and handles leaving that screen. The activity constructor binds the views and
 * initializes a map controller; then setSummaryDetails or setHistorySummary writes the text fields
 * and moves location points between the shared C.mLocationList and the request or history bean.
 * Callers read the prepared request through getLocationRequest and the map controller through
 * getMapCtrl. Forfeiting clears the shared point list and the saved location preference, and flags
 * the workout list for a refresh.
 */
package com.talbefen.moveon_android.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.WorkOutSummaryActivity;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.SubmitWorkoutRequest;
import com.talbefen.moveon_android.model.beans.CoordinateBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkOutSummaryCtrl extends BaseController {
    WorkOutSummaryActivity mActivity;
    TextView tvDate;
    TextView tvDistance;
    TextView tvDuration;
    TextView tvSpeed;
    TextView tvCalories;
    TextView tvType;
    ImageView ivType;
    MapCtrl mMapCtrl;
    /**
     * Request given to setSummaryDetails; its location is filled there, and getLocationRequest
     * returns it (null until then).
     */
    SubmitWorkoutRequest mWorkOutReq;
    List<CoordinateBean.CoordinatesItem> mCoordinateList;

    public Button btnSubmit;

    /**
     * The cast requires a WorkOutSummaryActivity; any other BaseActivity throws ClassCastException
     * here, before any view is bound.
     */
    public WorkOutSummaryCtrl(BaseActivity activity) {
        super(activity);
        mActivity=((WorkOutSummaryActivity) activity);
        this.mMapCtrl = new MapCtrl(mActivity);
        mMapCtrl.initializeMap();
        ivType=mActivity.find(R.id.ivType);
        tvType=mActivity.find(R.id.tvType);
        tvDate=mActivity.find(R.id.tvDate);
        tvDistance=mActivity.find(R.id.tvDistance);
        tvDuration=mActivity.find(R.id.tvDuration);
        tvSpeed=mActivity.find(R.id.tvSpeed);
        tvCalories=mActivity.find(R.id.tvCalories);
        btnSubmit=mActivity.find(R.id.btnSubmit);
    }

    public void setSummaryDetails(SubmitWorkoutRequest mWorkOutReq){
        try{
            this.mWorkOutReq=mWorkOutReq;
            // A null category means a competition workout, so the label falls back to the
            // activity's competition name and the icon keeps its layout default.
            if(mWorkOutReq.getCategory()!=null){

                // Matching ignores case, so "Cycling" and "CYCLING" both pick the cycling icon;
                // any category other than cycling or running keeps the default icon but still
                // shows its own text.
                if(mWorkOutReq.getCategory().equalsIgnoreCase("cycling")){
                    ivType.setImageResource(R.mipmap.cycling_icon);
                }
                else if(mWorkOutReq.getCategory().equalsIgnoreCase("running")){
                    ivType.setImageResource(R.mipmap.running_icon);
                }
                tvType.setText(mWorkOutReq.getCategory());
            }
            else{
                tvType.setText(mActivity.getCompetitionName());
            }

            // Day, full month name, year, then 24-hour time, in the device locale; for a new
            // workout the current time stands in as the date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            tvDate.setText(sdf.format(new Date()));
            tvDistance.setText(UFormat.decimalSeperator(mWorkOutReq.getDistance()));
            tvDuration.setText(UFormat.convertMilliSecToHMS(mWorkOutReq.getDuration()));
            tvSpeed.setText(UFormat.decimalSeperator(mWorkOutReq.getAverageSpeed()));
            tvCalories.setText(String.valueOf(mWorkOutReq.getCalories()));

            // For non-competition workouts the recorded points are copied into the request;
            // competition workouts leave the request's location as it was passed in.
            if(mActivity.getResultCode()!=C.ActivityRequestCode.COMPETITION_CODE){
                mCoordinateList = new ArrayList<>();
                // Reads the shared point list filled during recording, so C.mLocationList must be
                // non-null here; a null list throws and is caught below with the location left
                // unset.
                for(LocationBean.LocationItem locationItem:C.mLocationList.getData()) {
                    CoordinateBean.CoordinatesItem coordinatesItem = new CoordinateBean.CoordinatesItem().setLatitude(locationItem.getLatitude()).setLongitude(locationItem.getLongitude());
                    mCoordinateList.add(coordinatesItem);
                }
                CoordinateBean coordinateBean=new CoordinateBean().setLocation(mCoordinateList);
                // The coordinate bean is flattened through UGson and stored on the caller's
                // request object itself, so the caller sees the change too.
                mWorkOutReq.setLocation(UGson.flatten(coordinateBean));
            }


        }
        catch (Exception ex){
            // Any failure only prints the stack trace, so fields set before the failing step keep
            // their new values.
            ex.printStackTrace();
        }
    }

    public void setHistorySummary(WorkoutHistoryBean historyBean){
        try{
            if(historyBean.getCategory()!=null){

                if(historyBean.getCategory().equalsIgnoreCase("cycling")){
                    ivType.setImageResource(R.mipmap.cycling_icon);
                }
                else if(historyBean.getCategory().equalsIgnoreCase("running")){
                    ivType.setImageResource(R.mipmap.running_icon);
                }
                tvType.setText(historyBean.getCategory());
            }
            else{
                tvType.setText(mActivity.getCompetitionName());
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            // The stored end date is taken as epoch milliseconds for the displayed date.
            tvDate.setText(sdf.format(new Date(historyBean.getEndDate())));
            tvDistance.setText(UFormat.decimalSeperator(historyBean.getDistance()));
            tvDuration.setText(UFormat.convertMilliSecToHMS(historyBean.getDuration()));
            tvSpeed.setText(UFormat.decimalSeperator(historyBean.getAverageSpeed()));
            tvCalories.setText(String.valueOf(historyBean.getCalories()));
            // Replaces the shared point list with the history points, each marked valid, so the
            // map draws the saved route and not a live recording.
            C.mLocationList = new LocationBean();
            List<CoordinateBean.CoordinatesItem> list = UGson.reflect(historyBean.getLocation(), CoordinateBean.class).getLocation();
            for (CoordinateBean.CoordinatesItem coordinatesItem : list)
                C.mLocationList.getData().add(new LocationBean.LocationItem().setLatitude(coordinatesItem.getLatitude()).setValidPoint(true).setLongitude(coordinatesItem.getLongitude()));
            // A fresh MapCtrl is built over the replaced points without initializeMap(), and
            // getMapCtrl returns this new instance from now on.
            this.mMapCtrl = new MapCtrl(mActivity);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void showForfeitDialog() {
        MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.workout_forfeit))
                .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing runs before finish() so the RESULT_OK is set before the
                        // activity closes.
                        clearLocationData();
                        mActivity.finish();
                    }
                })
                .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Sets RESULT_OK for the caller, asks WorkOutFragment to refresh, and drops both the in-memory
     * points and the saved location preference.
     */
    public void clearLocationData() {
        mActivity.setResult(Activity.RESULT_OK);
        WorkOutFragment.REFRESH_REQUIRED = true;
        C.mLocationList = null;
        mActivity._SharedPreferences.edit().remove(C.Key.LOCATION).apply();
    }

    /**
     * Binds no views, so every view field and mMapCtrl stay null; the display and dialog methods
     * need the activity constructor.
     */
    public WorkOutSummaryCtrl(BaseFragment fragment) {
        super(fragment);
    }

    public SubmitWorkoutRequest getLocationRequest() {
        return mWorkOutReq;
    }

    public MapCtrl getMapCtrl() {
        return mMapCtrl;
    }
}
