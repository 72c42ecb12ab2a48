/*
 * Wraps the list of virtual runs returned by the server; isValid only mirrors the reply code and
 * shows nothing to the user, so callers decide how to handle a failed reply.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;

import java.io.Serializable;
import java.util.List;

/**
 * Because it implements Serializable, the whole reply including its run list can be serialized as
 * one object.
 */
public class VirtualRunResp extends BaseResponse implements Serializable
{
    private List<VirtualRunBean> data;

    @Override
    public boolean isValid(BaseActivity activity)
    {
        if (getCode())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public List<VirtualRunBean> getData() {
        return data;
    }

    public void setData(List<VirtualRunBean> data) {
        this.data = data;
    }

    @Override
    public boolean onError(BaseActivity activity)
    {
        return false;
    }
}
