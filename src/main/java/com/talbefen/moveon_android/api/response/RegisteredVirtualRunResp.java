/*
 * Holds the virtual runs a member has registered for. On success isValid gives the list to
 * WorkOutSummaryV2Activity's controller when that is the context; on failure it shows the server
 * message. getSelectedId collects the ids of the entries whose checked flag is set.
 */
package com.talbefen.moveon_android.api.response;

import android.util.Log;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.RegisteredVirtualRunBean;

import java.util.ArrayList;
import java.util.List;

public class RegisteredVirtualRunResp extends BaseResponse {

    List<RegisteredVirtualRunBean> data;
    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        if (getCode()){
            // Any other activity gets no update, but isValid still returns true.
            if(context instanceof WorkOutSummaryV2Activity)
                ((WorkOutSummaryV2Activity)context).getController().setRegisteredVirtualRunList(data);
        }
        else{
            MDialog.Message(context, getMessage());
        }
        return true;
    }

    public List<RegisteredVirtualRunBean> getData() {
        return data;
    }

    /**
     * Iterates in list order, so ids keep the order of data; entries 4 (checked), 7 and 9
     * (checked) give [4, 9]. A null data makes the for-each throw, which is caught here, so the
     * result is an empty list.
     */
    public List<Integer> getSelectedId() {

        List<Integer> arrayList = new ArrayList<>();
        try {
            for (RegisteredVirtualRunBean eventBean :
                    data) {
                if(eventBean.isChecked())
                    arrayList.add(eventBean.getId());
            }
            // Logs the collected ids at error level under the tag "Debug".
            Log.e("Debug", arrayList.toString());
        }catch (Exception e){e.printStackTrace();}
        return arrayList;
    }
}
