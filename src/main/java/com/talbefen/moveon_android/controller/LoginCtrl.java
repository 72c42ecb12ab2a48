/*
 * Turns the login screen's views into fields, limits the Facebook button to profile and email, and
 * handles the close, sign-up and forgot-password links through one click handler. The constructor
 * does all the binding, so the fields are ready once it returns. The Facebook CallbackManager is
 * made only when first asked for and then kept.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.ForgotPasswordActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.RegisterActivity;

import java.util.Arrays;

/**
 * Controller for the login screen. It binds the form and the Facebook button, and opens the
 * register and forgot-password screens. The login button's click is set by LoginActivity.
 */
public class LoginCtrl extends BaseController implements View.OnClickListener {

    LoginActivity mActivity;

    public EditText etEmail, etPassword;
    public Button btnLogin;
    LoginButton btnProceed;
    TextView tvSignUp, tvForgotPassword;
    ImageView ivClose;
    CallbackManager mCallBackManager;

    /**
     * The activity must be a LoginActivity, or the cast throws. Each view looked up here must
     * exist in that layout, since the Facebook button and the three links are used with no null
     * check.
     */
    public LoginCtrl(BaseActivity act) {
        super(act);
        mActivity = (LoginActivity) act;

        etEmail = mActivity.find(R.id.etEmail);
        etPassword = mActivity.find(R.id.etPassword);
        btnLogin = mActivity.find(R.id.btnLogin);
        btnProceed = mActivity.find(R.id.btnProceed);
        tvSignUp = mActivity.find(R.id.tvSignUp);
        tvForgotPassword = mActivity.find(R.id.tvForgotPassword);
        ivClose = mActivity.find(R.id.ivClose);

        // The Facebook result reaches LoginActivity's callback through LoginManager.
        btnProceed.setReadPermissions(Arrays.asList("public_profile", "email"));

        ivClose.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    /**
     * The first call creates the manager and every later call returns that same instance, so all
     * callers share one.
     */
    public CallbackManager getCallBackManager() {
        if (mCallBackManager == null) {
            mCallBackManager = CallbackManager.Factory.create();
        }
        return mCallBackManager;
    }

    /**
     * Only the close, sign-up and forgot-password views register this listener, so only their ids
     * reach the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // Finishing with no result leaves whatever screen opened login in charge of what
                // comes next.
                mActivity.finish();
                break;
            case R.id.tvSignUp:
                // Mirrors RegisterCtrl's sign-in link: the two screens replace each other.
                mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
                mActivity.finish();
                break;
            // The login screen is not finished here, so going back from forgot-password returns to
            // it.
            case R.id.tvForgotPassword:
                mActivity.startActivity(new Intent(mActivity, ForgotPasswordActivity.class));
                break;
        }
    }
}
