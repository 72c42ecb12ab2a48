// Stand-in for the payment provider's SDK (com.dorbetor.IPayIH*), which no registry here serves. A
// billing stand-in: the payment screen. No payment can be made here: it shows the amount, reports
// the payment as cancelled through the checkout's delegate and closes.
package com.dorbetor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IPayIHActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IPayIHPayment payment = (IPayIHPayment) getIntent().getSerializableExtra(IPayIH.EXTRA_PAYMENT);
        String errDesc = "Payment cancelled: no payment can be made here";
        TextView text = new TextView(this);
        text.setText(payment.getCurrency() + " " + payment.getAmount() + "\n" + errDesc);
        setContentView(text);

        IPayIHResultDelegate delegate = IPayIH.getInstance().takeDelegate();
        if (delegate != null) {
            delegate.onPaymentCanceled("", payment.getRefNo(), payment.getAmount(), payment.getRemark(), errDesc);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
