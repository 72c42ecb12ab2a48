/*
 * Holds a list of workout events returned by the server. isValid only mirrors getCode() and
 * updates no screen, so callers read the list through getViewAObject. Implementing Serializable
 * allows the whole response to be written with Java serialization.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.io.Serializable;
import java.util.List;

public class EventResp extends BaseResponse implements Serializable {

    private List<WorkoutEventBean> viewAObject;

    @Override
    public boolean onError(BaseActivity context) {

        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        // The if/else returns exactly getCode().
        if (getCode()) {

            return true;
        } else {
            return false;
        }
    }

    public List<WorkoutEventBean> getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(List<WorkoutEventBean> viewAObject) {
        this.viewAObject = viewAObject;
    }
}
