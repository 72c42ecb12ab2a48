// Stand-in for the payment provider's SDK (com.dorbetor.IPayIH*), which no registry here serves. A
// billing stand-in: how a checkout ends. The stand-in itself only ever reports onPaymentCanceled.
package com.dorbetor;

public interface IPayIHResultDelegate {

    void onPaymentSucceeded(String transId, String refNo, String amount, String remark, String authCode);

    void onPaymentFailed(String transId, String refNo, String amount, String remark, String errDesc);

    void onPaymentCanceled(String transId, String refNo, String amount, String remark, String errDesc);

    void onRequeryResult(String merchantCode, String refNo, String amount, String result);

    void onConnectionError(String transId, String refNo, String amount, String remark, String errDesc, String errType, String errDetails);
}
