/*
 * Passes the user's event history list to EventHistoryActivity's controller when getCode() is
 * true. Otherwise it shows the server message in a dialog through MDialog. The boolean returned by
 * isValid mirrors getCode().
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.profile.EventHistoryActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

import java.util.List;

public class EventHistoryResp extends BaseResponse {

    private List<EventHistoryBean> data;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {

            // Goes through the controller of the screen passed in.
            ((EventHistoryActivity) context).mController.setEventHistoryAdapter(data);
            return true;
        } else {
            // getMessage() comes from BaseResponse, and the adapter is not called on this path.
            MDialog.Message(context, getMessage());
            return false;
        }
    }

    public List<EventHistoryBean> getData() {
        return data;
    }
}
