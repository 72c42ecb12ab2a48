/*
 * Keeps one shared LocationBean and one workout submit request for the current workout; reset
 * swaps in a fresh instance, dropping both. getWorkoutRequest resolves the request lazily in this
 * order: the in-memory LocationBean, then a LocationBean saved as JSON in the default shared
 * preferences under C.Key.LOCATION, then a new empty request.
 */
package com.talbefen.moveon_android;

import android.preference.PreferenceManager;
import android.util.Log;

import com.talbefen.moveon_android.acore.base.BaseApplication;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.LocationBean;

public class WorkoutManager {

    public static WorkoutManager mInstance;

    public static WorkoutManager get() {
        if (mInstance == null) {
            mInstance = new WorkoutManager();
        }

        return mInstance;
    }

    public static void reset() {
        mInstance = new WorkoutManager();
    }

    private LocationBean mLocationList;
    private SubmitVirtualRunRequest mWorkoutRequest;


    /**
     * Creates and keeps an empty LocationBean on the first read, so the null check on this getter
     * inside getWorkoutRequest always passes.
     */
    public LocationBean getLocationBean() {
        if (mLocationList == null) {
            mLocationList = new LocationBean();
        }

        return mLocationList;
    }

    public void setLocationBean(LocationBean bean) {
        mLocationList = bean;
    }

    public SubmitVirtualRunRequest getWorkoutRequest() {
        // The saved JSON is read from preferences on every call, even when a cached request is
        // returned.
        String savedData = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.getInstance())
                .getString(C.Key.LOCATION, "");

        if (mWorkoutRequest == null) {
            if (getLocationBean() != null && getLocationBean().getSubmitRequest() != null) {
                mWorkoutRequest = getLocationBean().getSubmitRequest();
            } else {
                if (Validator.isValidString(savedData))
                    mWorkoutRequest = UGson.reflect(savedData, LocationBean.class).getSubmitRequest();
                else {
                    mWorkoutRequest = new SubmitVirtualRunRequest();
                }
            }
        }

        // A distance of 0 is treated as not filled in, so on any call the cached request is
        // replaced by the one parsed from the saved data, if there is any. With no saved data, the
        // zero-distance request is kept.
        if (mWorkoutRequest != null && mWorkoutRequest.getDistance() == 0) {
            Log.e("Debug", "Checking");
            if (Validator.isValidString(savedData)) {
                mWorkoutRequest = UGson.reflect(savedData, LocationBean.class).getSubmitRequest();
                Log.e("Debug", "Setup");
            }
        }

        return mWorkoutRequest;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public WorkoutManager setWorkoutRequest(SubmitVirtualRunRequest request) {
        mWorkoutRequest = request;
        return this;
    }
}
