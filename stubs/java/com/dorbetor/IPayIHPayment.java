// Stand-in for the payment provider's SDK (com.dorbetor.IPayIH*), which no registry here serves. A
// billing stand-in: what is to be paid, as IPayCtrl fills it in.
package com.dorbetor;

import java.io.Serializable;

public class IPayIHPayment implements Serializable {
    private String mMerchantKey;
    private String mMerchantCode;
    private String mPaymentId;
    private String mRefNo;
    private String mAmount;
    private String mCurrency;
    private String mCountry;
    private String mProdDesc;
    private String mUserName;
    private String mUserEmail;
    private String mUserContact;
    private String mRemark;
    private String mBackendPostURL;
    private String mActionType;
    private String mTokenId;

    public void setMerchantKey(String merchantKey) {
        mMerchantKey = merchantKey;
    }

    public void setMerchantCode(String merchantCode) {
        mMerchantCode = merchantCode;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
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
        mCountry = country;
    }

    public void setProdDesc(String prodDesc) {
        mProdDesc = prodDesc;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    public void setUserContact(String userContact) {
        mUserContact = userContact;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setBackendPostURL(String backendPostURL) {
        mBackendPostURL = backendPostURL;
    }

    public void setActionType(String actionType) {
        mActionType = actionType;
    }

    public void setTokenId(String tokenId) {
        mTokenId = tokenId;
    }
}
