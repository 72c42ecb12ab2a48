/*
 * Starts a checkout with the payment library and keeps a static list of CustomPaymentListener
 * objects that IPayResultListener notifies when the outcome arrives. makePayment fills an
 * IPayIHPayment from its arguments, asks the library for a checkout Intent and launches it for a
 * result under IPayResultListener.REQUEST_CODE. Callers must add themselves to getListener()
 * before paying to hear the outcome, and the list is shared by every caller.
 */
package com.talbefen.moveon_android.ipay;

import android.app.Activity;

import com.dorbetor.IPayIH;
import com.dorbetor.IPayIHPayment;

import java.util.ArrayList;
import java.util.List;

public class IPayCtrl {

    public static final String PRODUCTION_MERCHANT_CODE = "YOUR_PRODUCTION_MERCHANT_CODE";
    public static final String PRODUCTION_MERCHANT_KEY = "YOUR_PRODUCTION_MERCHANT_KEY";
    public static final String STAGING_MERCHANT_CODE = "YOUR_STAGING_MERCHANT_CODE";
    public static final String STAGING_MERCHANT_KEY = "YOUR_STAGING_MERCHANT_KEY";
    private static List<CustomPaymentListener> mListener = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so registering a listener means adding to it
     * directly.
     */
    public static List<CustomPaymentListener> getListener() {
        return mListener;
    }

    public static void makePayment(Activity activity, String merchantKey, String merchantCode, String referenceNo, double amount, String paymentId, String webService, String ipayUserName, String ipayProdDesc, String ipayUserEmail, String ipayUserContact) {
        try {

            IPayIHPayment payment = new IPayIHPayment();
            payment.setMerchantKey(merchantKey);
            payment.setMerchantCode(merchantCode);
            payment.setPaymentId(paymentId);
            payment.setRefNo(referenceNo);
            // The amount is sent in the double's string form, so 10.5 becomes "10.5" and 10.0
            // becomes "10.0". Currency and country are fixed to MYR and MY.
            payment.setAmount(String.valueOf(amount));
            payment.setCurrency("MYR");
            payment.setProdDesc(ipayProdDesc);
            payment.setUserName(ipayUserName);
            payment.setUserEmail(ipayUserEmail);
            payment.setUserContact(ipayUserContact);
            payment.setRemark("Android v1.5.5");
            payment.setCountry("MY");
            payment.setBackendPostURL(webService);
            payment.setActionType("");
            payment.setTokenId("");
            // A new IPayResultListener receives the outcome and forwards it to the static list.
            activity.startActivityForResult(IPayIH.getInstance().checkout(payment, activity, new IPayResultListener(), 0), IPayResultListener.REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
