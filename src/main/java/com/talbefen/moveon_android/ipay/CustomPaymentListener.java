/*
 * Callback for a payment outcome, carrying a status flag, message type, method type and payload.
 */
package com.talbefen.moveon_android.ipay;

public interface CustomPaymentListener {

    void onPaymentResult(boolean status, int msgType, int methodType, Object message);
}
