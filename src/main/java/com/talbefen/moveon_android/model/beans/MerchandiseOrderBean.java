/*
 * Extends BasicResponse with the same five payment fields as the registration bean: a reference,
 * the amount, a callback address and two merchant values. Each has a plain getter and a void
 * setter, with no validation.
 */
package com.talbefen.moveon_android.model.beans;

import com.talbefen.moveon_android.api.base.BasicResponse;

public class MerchandiseOrderBean extends BasicResponse {

    private String paymentRefId;
    private double paymentAmount;
    private String callbackURL;
    /**
     * Unlike the three fields above, these two are package-private, so classes in this package can
     * read or write them without the accessors.
     */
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
