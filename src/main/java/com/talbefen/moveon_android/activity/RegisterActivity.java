/*
 * Registers a new account from the controller's form, or signs in through Facebook login, and
 * sends every API reply to this activity's own OnResult. Each Container carries an action number
 * that OnResult uses to tell replies apart: 0 for registration, 1 for Facebook login and 2 for the
 * email and password login. After a successful registration is confirmed in its dialog, login()
 * runs with the email and password just typed. Facebook results reach the callback set in FBLogin
 * only because onActivityResult passes them on to the controller's CallbackManager.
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
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.api.response.LoginResp;
import com.talbefen.moveon_android.controller.RegisterCtrl;
import com.talbefen.moveon_android.model.LoginRequest;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements OnResultListener {

    /**
     * Owns the form fields, their validation, the register request and the Facebook
     * CallbackManager.
     */
    RegisterCtrl mController;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        _Application.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Sign Up Screen");
        _FetchTime();
        mController = new RegisterCtrl(RegisterActivity.this);
        // The Facebook callback is registered in onCreate, before any login result can come back
        // through onActivityResult.
        FBLogin();
        mController.btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController.validateRegisterInfo())
                    register();
            }
        });

    }

    void register(){
        HLoading.Dialog.Show(_Activity);
        Logger.d(C.URL.App.REGISTER);
        // Action 0 marks this reply as a registration in OnResult.
        HAPI.getInstance().POST(new Container(C.URL.App.REGISTER)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(mController.getRegisterRequest())
                .setActions(0)
                .setOnResult(this));
    }

    public void FBLogin(){

        // Binds the callback to the controller's CallbackManager. On success it first fetches the
        // user's profile with a Graph "me" request and then calls the app's login endpoint.
        LoginManager.getInstance().registerCallback(mController.getCallBackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try{
                                    // An empty token shows the invalid-login dialog and sends no
                                    // request.
                                    if (isNullOrEmpty(loginResult.getAccessToken().getToken())) {
                                        _GetAlertDialogBuilder(getString(R.string.error_invalid_facebook_login))
                                                .setPositiveButton(getString(R.string.btn_ok), null)
                                                .show();
                                    } else {
                                        // Valid token
                                        try {
                                            // The request carries the device id from C plus the
                                            // Facebook user id and token, with no username or
                                            // password.
                                            LoginRequest request = new LoginRequest()
                                                    .setDeviceId(C.getOnesignalPlayerId())
                                                    .setFacebookId(loginResult.getAccessToken().getUserId())
                                                    .setFacebookToken(loginResult.getAccessToken().getToken());

                                            // If the Graph reply has no JSON object, or lacks
                                            // "id", the exception is caught by the inner catch
                                            // below, which shows the invalid-login dialog and
                                            // sends no login request.
                                            JSONObject jsonObject = response.getJSONObject();
                                            if (jsonObject.getString("id") != null) {
                                                // Facebook user photo url
                                                String fb_user_image = String.format("https://graph.facebook.com/%s/picture?type=large&redirect=true&width=500&height=500",jsonObject.getString("id"));
                                                // The large profile picture address built from the
                                                // Facebook id is saved under PROFILE_IMAGE_URL
                                                // before login.
                                                _SharedPreferences.edit().putString(C.Key.PROFILE_IMAGE_URL, fb_user_image).apply();
                                            }

                                            HLoading.Dialog.Show(_Activity);
                                            HAPI.getInstance().POST(new Container(C.URL.App.LOGIN)
                                                    .setHeaders(HAPI.getInstance().getHeader())
                                                    .setRequestBody(request)
                                                    .setActions(1)
                                                    .setOnResult(RegisterActivity.this));
                                        }
                                        catch (Exception e){e.printStackTrace(); _GetAlertDialogBuilder(getString(R.string.error_invalid_facebook_login)).show();}
                                    }}catch (Exception e){
                                    e.printStackTrace();
                                    _GetAlertDialogBuilder(e.getMessage()).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email");
                request.setParameters(parameters);
                // Runs in the background; onCompleted above handles the reply.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("Debug", "Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                _GetAlertDialogBuilder(exception.getMessage()).show();
            }
        });
    }
    /**
     * Reads the email and password from the controller's fields. It is reached only from the
     * registration dialog, and marks its reply as action 2.
     */
    void login(){
        LoginRequest request = new LoginRequest()
                .setDeviceId(C.getOnesignalPlayerId())
                .setUsername(mController.etEmail.getText().toString())
                .setPassword(mController.etPassword.getText().toString());

        HLoading.Dialog.Show(this);
        HAPI.getInstance().POST(new Container(C.URL.App.LOGIN)
                .setHeaders(HAPI.getInstance().getHeader())
                .setActions(2)
                .setRequestBody(request)
                .setOnResult(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in FBLogin would never be
        // called.
        mController.getCallBackManager().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
        // The loading dialog is hidden for every reply, whatever its action. A failed request
        // (success false) shows the critical error dialog.
        HLoading.Dialog.Hide();
        // A failed request skips the action check and goes to the critical error dialog.
        if(success){
            if(container.getActions()==0){
                final BasicResponse mBasicResp = geeksone.getClazz(BasicResponse.class);
                // A reply that can't be parsed gives null and shows the critical error dialog.
                if (mBasicResp != null){
                    _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register", "Clicked", "Succesful", "");
                    // The server message is treated as a string resource name and converted by
                    // Common. The dialog can't be cancelled, and OK logs in only when getCode is
                    // true; otherwise it just closes.
                    MDialog.MessageBuilder(this, Common.getStringResourceByName(getApplicationContext(), mBasicResp.getMessage()))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (mBasicResp.getCode()) {
                                        login();
                                    }
                                }
                            }).show();
                } else {
                    MDialog.CriticalError(this,geeksone.getResponse());
                }
            }else if(container.getActions()==1||container.getActions()==2){
                LoginResp lgnResp =  geeksone.getClazz(LoginResp.class);
                if (lgnResp != null){
                    lgnResp.isValid(this);
                } else {
                    MDialog.CriticalError(this,geeksone.getResponse());
                }
            }
        } else {
            MDialog.CriticalError(this,geeksone.getResponse());
        }
    }
}
