/*
 * Reports the outcome of assigning a voucher. On a 200 code it shows a fixed success message and
 * returns true; otherwise it shows the server's message and returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class AssignVoucherResp extends BaseResponse {

    @Override
    public boolean isValid(BaseActivity act) {

        if (getCode()) {
            MDialog.Message(act, act.getString(R.string.assign_voucher_success));
            return true;
        } else {
            MDialog.Message(act, getMessage());
        }

        return false;
    }

    @Override
    public boolean onError(BaseActivity act) {
        return false;
    }
}
