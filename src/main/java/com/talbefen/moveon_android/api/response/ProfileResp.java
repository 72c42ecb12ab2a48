/*
 * Delivers the member profile to the controller of ProfileActivity or AccountActivity, passing
 * null on failure, and isValid always returns true. The profile is also read through
 * getViewAObject, which never returns null, for example by the payment code reading the cached
 * profile.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.AccountActivity;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.ProfileBean;

public class ProfileResp extends BaseResponse {

    public ProfileBean viewAObject;

    public ProfileBean getViewAObject() {
        // A missing profile yields a new empty ProfileBean that is not stored, so each call
        // creates a fresh one. Chained calls such as getMember() then avoid a NullPointerException
        // at this step.
        if (viewAObject == null) {
            return new ProfileBean();
        }
        return viewAObject;
    }

    public void setViewAObject(ProfileBean viewAObject) {
        this.viewAObject = viewAObject;
    }

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {

            // Any context that is not a ProfileActivity is cast to AccountActivity, so only those
            // two screens may handle this response.
            if (context instanceof ProfileActivity)
                ((ProfileActivity) context).mController.setProfileInfo(viewAObject);
            else
                ((AccountActivity) context).mController.setAccountInfo(viewAObject);
        } else {
            if (context instanceof ProfileActivity)
                ((ProfileActivity) context).mController.setProfileInfo(null);
            else
                ((AccountActivity) context).mController.setAccountInfo(null);
        }

        return true;
    }
}
