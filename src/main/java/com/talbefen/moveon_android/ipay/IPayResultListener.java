/*
 * Receives payment outcomes from the library and forwards each one to every listener in IPayCtrl's
 * static list. Success, failure, cancellation and connection errors map to message types 0 to 3,
 * and each is tagged with REQUEST_CODE 9010 as the method type. The payload is the error
 * description, except on success, which passes null. Requery results are not forwarded.
 */
package com.talbefen.moveon_android.ipay;

import com.dorbetor.IPayIHResultDelegate;

import java.io.Serializable;

public class IPayResultListener implements IPayIHResultDelegate, Serializable {

    /**
     * This is also the request code that makePayment launches checkout with, so activity results
     * can be matched against it.
     */
    public static int REQUEST_CODE = 9010;
    public static int PAYMENT_SUCCESS = 0;
    public static int ERR_FAILED = 1;
    public static int ERR_CANCELED = 2;
    public static int ERR_CONNECTION = 3;


    @Override
    public void onPaymentSucceeded(String transId, String refNo, String amount, String remark, String authCode) {


        for(CustomPaymentListener listener: IPayCtrl.getListener()){
            listener.onPaymentResult(true, PAYMENT_SUCCESS, REQUEST_CODE, null);
        }
    }

    @Override
    public void onPaymentFailed(String transId, String refNo, String amount, String remark, String errDesc) {


        for(CustomPaymentListener listener: IPayCtrl.getListener()){
            listener.onPaymentResult(false, ERR_FAILED, REQUEST_CODE, errDesc);
        }
    }

    @Override
    public void onPaymentCanceled(String transId, String refNo, String amount, String remark, String errDesc) {
        for(CustomPaymentListener listener: IPayCtrl.getListener()){
            listener.onPaymentResult(false, ERR_CANCELED, REQUEST_CODE, errDesc);
        }
    }

    @Override
    public void onRequeryResult(String merchantCode, String refNo, String amount, String result) {

    }

    @Override
    public void onConnectionError(String transId, String refNo, String amount, String remark, String errDesc, String errType, String errDetails) {
        // Only errDesc is passed on; errType and errDetails do not reach listeners.
        for(CustomPaymentListener listener: IPayCtrl.getListener()){
            listener.onPaymentResult(false, ERR_CONNECTION, REQUEST_CODE, errDesc);
        }
    }
}
