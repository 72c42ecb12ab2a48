/*
 * Controls the forgot-password screen. It binds the email field, its wrapper layout, a close icon,
 * a return link and a reset button, and it ends the activity when the close icon or the return
 * link is tapped. Email checks run through validateEmail, which sets or clears the wrapper's
 * error. isValidEmail runs that check, hooks live re-checking onto the field, and on success
 * stores a request built from the typed email, which getPasswordRequest then hands out. Only the
 * activity constructor binds the views that these methods read.
 */
package com.talbefen.moveon_android.controller;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.activity.ForgotPasswordActivity;
import com.talbefen.moveon_android.model.ForgetPasswordRequest;

public class ForgotPasswordCtrl extends BaseController implements View.OnClickListener {

    ImageView ivClose;
    ForgotPasswordActivity mActivity;
    TextView tvReturn;
    TextInputLayout tilEmail;
    EditText etEmail;
    public Button btnReset;

    ForgetPasswordRequest mPasswordRequest;

    public ForgotPasswordCtrl(BaseActivity activity) {
        super(activity);
        // The cast means the activity must be a ForgotPasswordActivity; any other BaseActivity
        // throws ClassCastException here.
        mActivity = (ForgotPasswordActivity) activity;
        btnReset = mActivity.find(R.id.btnReset);
        ivClose = mActivity.find(R.id.ivClose);
        etEmail = mActivity.find(R.id.etEmail);
        tilEmail = mActivity.find(R.id.tilEmail);
        tvReturn = mActivity.find(R.id.tvReturn);
        ivClose.setOnClickListener(this);
        tvReturn.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        // for hyperlink view
        tvReturn.setAutoLinkMask(0);
        // Clearing the auto-link mask first stops setText from running automatic link detection
        // over the parsed HTML, and LinkMovementMethod makes the links in the string tappable.
        tvReturn.setText(Html.fromHtml(mActivity.getString(R.string.forgot_password_return)));
        tvReturn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ForgotPasswordCtrl(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the return link share one branch, and both end the activity
            // without setting a result.
            case R.id.ivClose:
            case R.id.tvReturn:
                mActivity.finish();
                break;
            case R.id.btnReset:
                break;
        }
    }

    /**
     * Each call attaches a ForgetTextWatcher to the field, so after the first submit attempt the
     * error updates as the user types. A failed check returns false and keeps the earlier request.
     */
    public boolean isValidEmail() {
        etEmail.addTextChangedListener(new ForgetTextWatcher(etEmail));
        if (!validateEmail()) {
            return false;
        }

        // The request is rebuilt only on success, so getPasswordRequest returns null until an
        // email has passed.
        mPasswordRequest = new ForgetPasswordRequest()
                .setEmail(etEmail.getText().toString());
        return true;
    }

    public ForgetPasswordRequest getPasswordRequest() {
        return mPasswordRequest;
    }

    public boolean validateEmail() {
        if (etEmail.getText().toString().length() < 6 || !Common.IsEmail(etEmail.getText().toString())) {
            tilEmail.setError(mActivity.getString(R.string.error_invalid_email));
            return false;
        } else {
            tilEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * After every edit, this re-runs validateEmail when the watched view has the etEmail id; for
     * any other id it does nothing.
     */
    public class ForgetTextWatcher implements TextWatcher {
        private View view;

        public ForgetTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etEmail:
                    validateEmail();
                    break;
            }
        }
    }
}
