/*
 * Response with no behaviour of its own: isValid always returns true and onError always returns
 * false, so callers use only the shared fields.
 */
package com.talbefen.moveon_android.api.base;

import com.talbefen.moveon_android.acore.base.BaseActivity;

public class BasicResponse extends BaseResponse {
    @Override
    public boolean isValid(BaseActivity act) {
        return true;
    }

    @Override
    public boolean onError(BaseActivity act) {
        return false;
    }
}
