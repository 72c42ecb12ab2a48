/*
 * Delivers one virtual run's details to VirtualRunDetailsActivity's controller, or null when
 * getCode() is false. isValid always returns true and onError always returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean;

public class VirtualRunDetailsResp extends BaseResponse {

    private VirtualRunDetailsBean data;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        // The cast ties handling to VirtualRunDetailsActivity; any other activity throws
        // ClassCastException here.
        VirtualRunDetailsActivity virtualRunDetailsActivity = (VirtualRunDetailsActivity) context;
        if (getCode()) {
            if (context != null)
                virtualRunDetailsActivity.getController().setEventItem(data);
        } else {
            virtualRunDetailsActivity.getController().setEventItem(null);
        }

        return true;
    }

    public VirtualRunDetailsBean getData() {
        return data;
    }

    public void setData(VirtualRunDetailsBean data) {
        this.data = data;
    }


}
