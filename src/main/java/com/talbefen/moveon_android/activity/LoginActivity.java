/*
 * Signs the user in either with email and password or through Facebook. Both paths build a
 * LoginRequest that carries the OneSignal player id as the device id, and POST it to the login
 * endpoint with this activity as the result listener, so OnResult handles every reply. The
 * Facebook path needs the SDK's login result. That result reaches the callback registered in
 * FBLogin only because onActivityResult forwards it to the controller's CallbackManager.
 */
package com.talbefen.moveon_android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.LoginResp;
import com.talbefen.moveon_android.controller.LoginCtrl;
import com.talbefen.moveon_android.model.LoginRequest;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnResultListener {

    LoginCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        setContentView(R.layout.activity_login);

        mController = new LoginCtrl(this);

        // The Facebook callback is registered in onCreate, before the user can press the Facebook
        // button, so a result that comes back has a handler.
        FBLogin();

        mController.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // Both fields must be non-empty; otherwise a dismissable alert shows and no request is
        // made. The text is sent as typed, with no trimming.
        if (isNullOrEmpty(mController.etEmail.getText().toString()) || isNullOrEmpty(mController.etPassword.getText().toString())) {
            _GetAlertDialogBuilder(getString(R.string.api_app_invalid_loginId_password))
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // The loader shown here is hidden in OnResult when the reply arrives.
            HLoading.Dialog.Show(this);
            LoginRequest request = new LoginRequest()
                    .setDeviceId(C.getOnesignalPlayerId())
                    .setUsername(mController.etEmail.getText().toString())
                    .setPassword(mController.etPassword.getText().toString());

            HAPI.getInstance().POST(new Container(C.URL.App.LOGIN)
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setRequestBody(request)
                    .setOnResult(this));
        }
    }

    public void FBLogin() {
        // Facebook Login
        LoginManager.getInstance().registerCallback(mController.getCallBackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The button click is recorded in analytics before the Graph request is made.
                _Application.sendEvent(C.Analytic.TYPE_SCREEN_NAME_VALUE, "Facebook Login Button", "Clicked");
                // After Facebook reports the login, a Graph "me" request for the current token
                // fetches the user's id. The app login is sent only after that request completes.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject user, GraphResponse arg1) {
                        try {
                            // An empty token stops here: the Facebook login error is shown and no
                            // request is sent.
                            if (isNullOrEmpty(loginResult.getAccessToken().getToken())) {
                                _GetAlertDialogBuilder(getString(R.string.error_invalid_facebook_login)).show();
                                return;
                            }
                            try {
                                LoginRequest request = new LoginRequest()
                                        .setDeviceId(C.getOnesignalPlayerId())
                                        .setFacebookId(loginResult.getAccessToken().getUserId())
                                        .setFacebookToken(loginResult.getAccessToken().getToken());

                                JSONObject obj = arg1.getJSONObject();
                                // org.json getString throws when "id" is absent instead of
                                // returning null. The inner catch then tells the user the Facebook
                                // login failed, and no login request is sent.
                                if (obj.getString("id") != null) {
                                    // Builds the public profile picture URL from the Facebook id
                                    // and stores it under PROFILE_IMAGE_URL. It is written before
                                    // the login request, so it is kept whether or not the login
                                    // succeeds.
                                    String photoID = String.format("https://graph.facebook.com/%s/picture?type=large&redirect=true&width=500&height=500", obj.getString("id"));
                                    _SharedPreferences.edit().putString(C.Key.PROFILE_IMAGE_URL, photoID).apply();
                                }

                                // The loader appears only once the request is ready to send;
                                // OnResult hides it.
                                HLoading.Dialog.Show(LoginActivity.this);

                                HAPI.getInstance().POST(new Container(C.URL.App.LOGIN)
                                        .setHeaders(HAPI.getInstance().getHeader())
                                        .setRequestBody(request)
                                        .setOnResult(LoginActivity.this));

                            } catch (Exception e) {
                                // Failures here show the Facebook login error, and no login is
                                // sent.
                                e.printStackTrace();
                                _GetAlertDialogBuilder(getString(R.string.error_invalid_facebook_login)).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Anything thrown outside the inner block, such as from the token
                            // check, shows the exception's own message.
                            _GetAlertDialogBuilder(e.getMessage()).show();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Limits the Graph reply to these fields, of which only id is read here.
                parameters.putString("fields", "id,name,link,email");
                request.setParameters(parameters);
                // The request runs asynchronously, so onSuccess returns before onCompleted runs.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login is only logged: no dialog is shown and no request is
                // sent.
                Log.e("Debug", "Cancel");
            }

            @Override
            public void onError(FacebookException e) {
                // An SDK error shows its message in an alert.
                _GetAlertDialogBuilder(e.getMessage()).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook SDK never delivers its login result and the callback
        // from FBLogin never runs.
        mController.getCallBackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
        // A failed request hides the loader and shows the critical error dialog.
        HLoading.Dialog.Hide();
        if (success) {
            LoginResp resp = geeksone.getClazz(LoginResp.class);
            // This handler serves both email and Facebook login. The success event is sent for any
            // successful request, before the body is known to parse.
            _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Login", "Clicked", "Succesful");
            if (resp != null) {
                // A parsed response decides the next step itself through isValid with this
                // activity.
                resp.isValid(LoginActivity.this);
            } else {
                MDialog.CriticalError(this, geeksone.getResponse());
            }
        } else {
            MDialog.CriticalError(this, geeksone.getResponse());
        }
    }
}
