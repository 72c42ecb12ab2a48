/*
 * Gives the order history list to MyOrderActivity's controller when getCode() is true and returns
 * that result. On failure nothing is passed and it returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.profile.MyOrderActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.OrderHistoryBean;

import java.util.List;

public class OrderHistoryResp extends BaseResponse {


    /**
     * Exposed only through a getter; no setter is shown.
     */
    private List<OrderHistoryBean> output;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        // The context must be a MyOrderActivity; any other activity throws ClassCastException at
        // the cast.
        if (getCode()) {

            ((MyOrderActivity) context).mController.setOrderHistoryAdapter(output);
            return true;
        } else {
            return false;
        }

    }

    public List<OrderHistoryBean> getOutput() {
        return output;
    }
}
