// Stand-in for the payment provider's SDK (com.dorbetor.IPayIH*), which no registry here serves. A
// billing stand-in: what is to be paid, as IPayCtrl fills it in; it keeps what its payment screen
// shows and reports back.
package com.dorbetor;

import java.io.Serializable;

public class IPayIHPayment implements Serializable {
    private String mRefNo;
    private String mAmount;
    private String mCurrency;
    private String mRemark;

    public void setMerchantKey(String merchantKey) {
    }

    public void setMerchantCode(String merchantCode) {
    }

    public void setPaymentId(String paymentId) {
    }

    public void setRefNo(String refNo) {
        mRefNo = refNo;
    }

    public String getRefNo() {
        return mRefNo;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCountry(String country) {
    }

    public void setProdDesc(String prodDesc) {
    }

    public void setUserName(String userName) {
    }

    public void setUserEmail(String userEmail) {
    }

    public void setUserContact(String userContact) {
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setBackendPostURL(String backendPostURL) {
    }

    public void setActionType(String actionType) {
    }

    public void setTokenId(String tokenId) {
    }
}
