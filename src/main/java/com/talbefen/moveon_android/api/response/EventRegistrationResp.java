/*
 * Handles the reply to an event registration made from EventAdditionalInfoActivity. On success
 * with a positive amount, it makes that activity the listener on IPayCtrl and starts a payment.
 * The payment uses the merchant fields from the response and the member's name, email and phone
 * from the profile cached in Warehouse. With no amount due, it shows the activity's success dialog
 * instead. An exception on that path shows a payment-failed message, a false getCode() shows the
 * server message, and isValid always returns true.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.event.EventAdditionalInfoActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.model.beans.EventRegistrationBean;

public class EventRegistrationResp extends BaseResponse {

    EventRegistrationBean viewAObject;

    public EventRegistrationBean getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(EventRegistrationBean viewAObject) {
        this.viewAObject = viewAObject;
    }

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {

            EventAdditionalInfoActivity mActivity = (EventAdditionalInfoActivity) context;


            try {
                if (viewAObject.getPaymentAmount() > 0) {
                    // Clearing first removes any listener added by an earlier call before this
                    // activity is added.
                    IPayCtrl.getListener().clear();
                    IPayCtrl.getListener().add((EventAdditionalInfoActivity) context);


                    // The amount is divided by 100.00, so 2550 becomes 25.5 for the payment call.
                    // The email and phone come from the first entry of getMemberContactInfos(), so
                    // an empty list throws and lands in the catch below.
                    IPayCtrl.makePayment(
                            context,
                            viewAObject.getIpayMerchantKey(),
                            viewAObject.getIpayMerchantCode(),
                            viewAObject.getPaymentRefId(),
                            viewAObject.getPaymentAmount() / 100.00,
                            mActivity.getController().getPaymentId(),
                            viewAObject.getCallbackURL(),
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName(),
                            "MoveOn Desc",
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getEmailAddress(),
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getPhoneNo()
                    );
                } else {
                    // A zero or negative amount skips payment entirely.
                    mActivity.showSuccessDialog();
                }
            } catch (Exception e) {
                // This also catches a NullPointerException from a null viewAObject, as well as
                // failures inside makePayment.
                e.printStackTrace();
                MDialog.Message(context, context.getString(R.string.error_payment_failed));
            }
        } else {
            MDialog.Message(context, getMessage());
        }
        return true;
    }
}
