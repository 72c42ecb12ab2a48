/*
 * Passes the list of upcoming workout events to UpcomingEventActivity's controller, or null when
 * getCode() is false. isValid always returns true.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.event.UpcomingEventActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.util.List;

public class UpcomingEventResp extends BaseResponse {
    /**
     * The list is public and also exposed through the getter and setter.
     */
    public List<WorkoutEventBean> viewAObject;

    public List<WorkoutEventBean> getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(List<WorkoutEventBean> viewAObject) {
        this.viewAObject = viewAObject;
    }

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        // The context must be an UpcomingEventActivity, or the cast throws. Because null is passed
        // on failure, setEventAdapter must accept a null list.
        if (getCode()) {
            ((UpcomingEventActivity) context).mController.setEventAdapter(viewAObject);
        } else {
            ((UpcomingEventActivity) context).mController.setEventAdapter(null);

        }

        return true;
    }
}
