/*
 * Extends BasicResponse with payment details: a payment reference, the amount, a callback address
 * and two merchant values. Setters store values as given with no checks; unset strings stay null
 * and the amount stays 0.0.
 */
package com.talbefen.moveon_android.model.beans;

import com.talbefen.moveon_android.api.base.BasicResponse;

public class EventRegistrationBean extends BasicResponse{

    String paymentRefId;
    /**
     * The amount is a double, so it carries binary floating-point rounding; no currency or scale
     * is stored alongside it.
     */
    double paymentAmount;
    String callbackURL;
    String ipayMerchantCode;
    String ipayMerchantKey;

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
}
