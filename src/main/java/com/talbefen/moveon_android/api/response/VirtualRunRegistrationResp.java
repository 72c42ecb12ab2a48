/*
 * Handles the reply to a virtual run registration. On success it either starts a gateway payment
 * or, when nothing is owed, shows the screen's success dialog; on failure it shows the server
 * message. The payment call combines the amount, merchant key and code, reference and callback
 * from data with the signed-in member's name, email and phone from the shared Warehouse profile.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunAdditionalInfoActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.model.beans.EventRegistrationBean;

public class VirtualRunRegistrationResp extends BaseResponse
{
    EventRegistrationBean data;

    public EventRegistrationBean getData() {
        return data;
    }

    public void setData(EventRegistrationBean data) {
        this.data = data;
    }

    @Override
    public boolean isValid(BaseActivity activity)
    {
        if (getCode())
        {
            // The caller must be a VirtualRunAdditionalInfoActivity; this cast sits outside the
            // try, so any other activity throws ClassCastException instead of reaching the error
            // dialog.
            final VirtualRunAdditionalInfoActivity mActivity = (VirtualRunAdditionalInfoActivity) activity;
            try {
                // A zero or negative amount skips payment entirely; for example 2500 is passed to
                // the gateway as 25.0.
                if (data.getPaymentAmount() > 0) {
                    // Clearing before adding leaves this activity as the only registered payment
                    // listener.
                    IPayCtrl.getListener().clear();
                    IPayCtrl.getListener().add((VirtualRunAdditionalInfoActivity) activity);

                    // amount is sent in cents, payment gateway expects the major unit
                    IPayCtrl.makePayment(activity, data.getIpayMerchantKey(), data.getIpayMerchantCode(), data.getPaymentRefId(), data.getPaymentAmount() / 100.0, mActivity.getController().getPaymentId(), data.getCallbackURL(),
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName(),
                            "Virtual Run Registration",
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getEmailAddress(),
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getPhoneNo());
                } else {
                    mActivity.showSuccessDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MDialog.Message(activity, activity.getString(R.string.error_payment_failed));
            }
        }
        else
        {
            MDialog.Message(activity, getMessage());
        }
        return true;
    }

    @Override
    public boolean onError(BaseActivity activity)
    {
        return false;
    }
}
