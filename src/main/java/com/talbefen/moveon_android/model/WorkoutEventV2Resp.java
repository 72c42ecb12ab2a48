/*
 * Response holding a list of WorkoutV2Bean items, with the two BaseResponse checks overridden to
 * fixed results.
 */
package com.talbefen.moveon_android.model;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.WorkoutV2Bean;

import java.util.List;

public class WorkoutEventV2Resp extends BaseResponse {

    /**
     * Public, so it can be read or replaced directly as well as through the accessors.
     */
    public List<WorkoutV2Bean> viewAObject;

    public List<WorkoutV2Bean> getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(List<WorkoutV2Bean> viewAObject) {
        this.viewAObject = viewAObject;
    }

    /**
     * Returns true for every activity passed, without looking at the list.
     */
    @Override
    public boolean isValid(BaseActivity activity) {
        return true;
    }

    /**
     * Returns false for every activity and does nothing else.
     */
    @Override
    public boolean onError(BaseActivity baseActivity) {
        return false;
    }


}
