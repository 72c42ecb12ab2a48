/*
 * Carries a member's workout history plus running and cycling distance totals; on a successful
 * reply isValid hands the history list to the workout history screen's static controller,
 * otherwise it shows the server message and returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;

import java.util.List;

public class WorkoutHistoryResp extends BaseResponse
{
    private List<WorkoutHistoryBean> viewAObject;
    private double sumOfDistanceRunning;
    private double sumOfDistanceCycling;

    @Override
    public boolean isValid(BaseActivity activity)
    {
        if (getCode())
        {
            // WorkOutHistoryActivity.mController must already be set, since it is read statically
            // rather than through the passed activity.
            WorkOutHistoryActivity.mController.setWorkoutHistoryAdapter(viewAObject);
            return true;
        }
        else
        {
            MDialog.Message(activity, getMessage());
            return false;
        }

    }

    public List<WorkoutHistoryBean> getViewAObject() {
        return viewAObject;
    }

    public double getSumOfDistanceRunning() {
        return sumOfDistanceRunning;
    }

    public double getSumOfDistanceCycling() {
        return sumOfDistanceCycling;
    }

    @Override
    public boolean onError(BaseActivity activity)
    {
        return false;
    }
}
