/*
 * Holds a list of virtual races. isValid returns getCode() and updates no screen, so callers read
 * the list through getViewAObject. Implementing Serializable allows the whole response to be
 * written with Java serialization.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;

import java.io.Serializable;
import java.util.List;

public class VirtualRaceResp extends BaseResponse implements Serializable {

    private List<VirtualRaceBean> viewAObject;

    @Override
    public boolean onError(BaseActivity context) {

        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        return getCode();
    }

    public List<VirtualRaceBean> getViewAObject() {
        return viewAObject;
    }

}
