// Stand-in for the payment provider's SDK (com.dorbetor.IPayIH*), which no registry here serves. A
// billing stand-in: checkout opens the stand-in's payment screen (IPayIHActivity), which answers
// unpaid. The delegate is handed over statically, since an Intent cannot carry it.
package com.dorbetor;

import android.app.Activity;
import android.content.Intent;

public class IPayIH {
    static final String EXTRA_PAYMENT = "com.dorbetor.payment";
    private static final IPayIH INSTANCE = new IPayIH();

    private IPayIHResultDelegate mDelegate;

    public static IPayIH getInstance() {
        return INSTANCE;
    }

    /** paymentType picks the provider's payment page; the stand-in has only one. */
    public Intent checkout(IPayIHPayment payment, Activity activity, IPayIHResultDelegate delegate, int paymentType) {
        mDelegate = delegate;
        return new Intent(activity, IPayIHActivity.class).putExtra(EXTRA_PAYMENT, payment);
    }

    /** The delegate of the last checkout, handed out once. */
    IPayIHResultDelegate takeDelegate() {
        IPayIHResultDelegate delegate = mDelegate;
        mDelegate = null;
        return delegate;
    }
}
