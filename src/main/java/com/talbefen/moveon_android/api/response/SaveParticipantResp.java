/*
 * Carries the payment details returned after saving a participant: merchant key and code, a
 * payment reference, a callback URL and an amount. isValid always returns true and onError always
 * returns false, so getCode() is not checked here. Callers read the values through the getters.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class SaveParticipantResp extends BaseResponse {

    String ipayMerchantKey;
    String ipayMerchantCode;
    String paymentRefId;
    String callbackURL;
    /**
     * The amount is stored and returned as given, with no scaling in this class.
     */
    double paymentAmount;

    public String getPaymentRefId() {
        return paymentRefId;
    }

    public void setPaymentRefId(String paymentRefId) {
        this.paymentRefId = paymentRefId;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getIpayMerchantCode() {
        return ipayMerchantCode;
    }

    public void setIpayMerchantCode(String ipayMerchantCode) {
        this.ipayMerchantCode = ipayMerchantCode;
    }

    public String getIpayMerchantKey() {
        return ipayMerchantKey;
    }

    public void setIpayMerchantKey(String ipayMerchantKey) {
        this.ipayMerchantKey = ipayMerchantKey;
    }

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    /**
     * Returns true without consulting getCode(), so a failed save is still reported as valid.
     */
    @Override
    public boolean isValid(BaseActivity context) {
        return true;
    }
}
