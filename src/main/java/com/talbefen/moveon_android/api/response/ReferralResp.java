/*
 * Sends the count of successful invites to ReferralActivity's controller. On success it returns
 * true; on failure it sends 0 and returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.profile.ReferralActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class ReferralResp extends BaseResponse {

    /**
     * Stays 0 until set, which is the same value passed on failure.
     */
    private int numberOfSuccessfulInvites;


    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {
            // Uses the controller of the screen passed in.
            ((ReferralActivity) context).mController.setInviteCount(numberOfSuccessfulInvites);
            return true;
        }
        ((ReferralActivity) context).mController.setInviteCount(0);
        return false;
    }
}
