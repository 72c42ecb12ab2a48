/*
 * Checks the status of a green-light response. isValid returns true on a 200 code without
 * examining greenlight, and on failure it shows the server message and returns false. Callers read
 * the flag through getGreenLight.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class CompetitionGreenLightResp extends BaseResponse {

    private boolean greenlight;

    @Override
    public boolean isValid(BaseActivity act) {

        if (getCode()) {
            return true;

        } else {
            MDialog.Message(act, getMessage());
        }

        return false;
    }

    public boolean getGreenLight(){return greenlight;}

    @Override
    public boolean onError(BaseActivity act) {
        return false;
    }
}
