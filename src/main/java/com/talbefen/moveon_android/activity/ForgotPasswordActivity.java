/*
 * Lets the user request a password reset by email. ForgotPasswordCtrl owns the views, the email
 * check and the request body. The activity wires the reset button to a POST on the forgot-password
 * endpoint and turns the reply into a dialog.
 */
package com.talbefen.moveon_android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.controller.ForgotPasswordCtrl;

public class ForgotPasswordActivity extends BaseActivity {

    ForgotPasswordCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mController = new ForgotPasswordCtrl(this);

        // The listener is attached only after the controller exists, because btnReset is a field
        // of the controller.
        mController.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent and no loader is shown unless the controller accepts the email.
                if (mController.isValidEmail()) {
                    HLoading.Dialog.Show(_Activity);
                    HAPI.getInstance().POST(new Container(C.URL.App.FORGOT_PASSWORD)
                            .setHeaders(HAPI.getInstance().getHeader())
                            .setRequestBody(mController.getPasswordRequest())
                            .setOnResult(new OnResultListener() {
                                @Override
                                public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                                    // The loader is hidden first on every reply. A failed request
                                    // does nothing more, so no dialog appears and the user can tap
                                    // reset again.
                                    HLoading.Dialog.Hide();
                                    if (success) {
                                        final BasicResponse resp = geeksone.getClazz(BasicResponse.class);
                                        // Success needs both a parsed body and a true code. The
                                        // message is used as the name of a string resource, which
                                        // is looked up before it is shown.
                                        if (resp != null && resp.getCode()) {
                                            // The dialog cannot be cancelled, so the user must
                                            // press OK to get past it.
                                            _GetAlertDialogBuilder(Common.getStringResourceByName(getApplicationContext(), resp.getMessage())).setCancelable(false).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Repeats the code check made before the dialog was
                                                    // built, then closes this screen.
                                                    if (resp.getCode()) {
                                                        ForgotPasswordActivity.this.finish();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                        } else {
                                            // A missing body or a false code shows the critical
                                            // error dialog with the raw response text.
                                            MDialog.CriticalError(_Activity, geeksone.getResponse());
                                        }
                                    }
                                }
                            })


                    );
                }
            }
        });
    }
}
