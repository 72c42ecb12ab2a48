/*
 * Holds the list of past virtual run entries from a server reply; isValid shows the server message
 * in a dialog when the reply code fails, yet returns true in both cases.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.VirtualRunHistoryBean;

import java.util.List;

public class VirtualRunHistoryResp extends BaseResponse
{
    List<VirtualRunHistoryBean> data;

    @Override
    public boolean isValid(BaseActivity baseActivity) {
        if(!getCode())
        {
            MDialog.Message(baseActivity,getMessage());
        }
        return true;
    }

    @Override
    public boolean onError(BaseActivity activity) {
        return false;
    }
}
