/*
 * Singleton that sends JSON GET and POST requests through Geeksone and inspects every response in
 * one shared callback. Request headers carry the stored session as apiKey plus a fixed wlCode,
 * kept in a static map that getHeader builds lazily. setActivity must be given the foreground
 * activity before a response arrives, because the callback shows its dialog and starts the login
 * screen from that activity. When the server reports a duplicated api key, the callback wipes the
 * stored preferences and the header map, so the next getHeader rebuilds the header from the
 * now-cleared session.
 */
package com.talbefen.moveon_android.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnGlobalListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseApplication;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class HAPI implements OnGlobalListener {
    public static HAPI mInstance;
    BaseActivity mActivity;
    SharedPreferences mSharedPreferences;

    public static Map<String, String> mHeader;

    private HAPI() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static HAPI getInstance() {
        if (mInstance == null) {
            mInstance = new HAPI();
        }
        return mInstance;
    }

    /**
     * Switches to the activity's own preferences object, replacing the default one opened by the
     * constructor; later session reads and the clear on a duplicated key use it.
     */
    public void setActivity(BaseActivity activity) {
        mActivity = activity;
        mSharedPreferences = mActivity._SharedPreferences;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public void setHeader(String apiKey) {
        mHeader = new HashMap<>();
        mHeader.put("apiKey", apiKey);
        mHeader.put("wlCode", "moveon");
    }

    /**
     * Rebuilds the header only when it is missing or was emptied, reading the session from the
     * default preferences; otherwise it returns the same static map each time.
     */
    public Map<String, String> getHeader() {

        if (mHeader == null || mHeader.isEmpty()) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
            setHeader(mSharedPreferences.getString(C.Key.SESSION, ""));
        }

        return mHeader;
    }

    public boolean isValidSession() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        }
        return Validator.isValidString(mSharedPreferences.getString(C.Key.SESSION, ""));
    }

    /**
     * Each call creates a new Geeksone client with a 10 * 1000 timeout and this singleton as its
     * global listener, so every response also passes through OnGlobalListener.
     */
    public void Get(Container container) {
        new Geeksone("application/json")
                .setTimeout(10 * 1000)
                .setOnGlobalListener(this)
                .GET(container);
    }

    public void POST(Container container) {

        new Geeksone("application/json")
                .setTimeout(10 * 1000)
                .setOnGlobalListener(this)
                .POST(container);
    }

    @Override
    public void OnGlobalListener(Container container, Geeksone geeksone) {
        Logger.d("URL: " + container.getURL());
        // Only a JSON body is parsed; a response without JSON is logged as an error and no session
        // check runs.
        if (geeksone.getJSON() != null) {

            Logger.json(geeksone.getJSON());
            // BasicResponse is used because its isValid and onError do nothing, so only the code
            // and message are read here.
            BasicResponse vo = geeksone.getClazz(BasicResponse.class);
            //try to pick up error
            if (vo.getErrorCode() != null && vo.getErrorCode().equals("-500") && vo.getMessage().equalsIgnoreCase("api.duplicated.user.apikey")) {

                // session was taken over elsewhere: clear it and send the user back to login
                MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.api_duplicated_user_apikey))
                        .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSharedPreferences.edit().clear().apply();
                                mHeader.clear();
                                dialog.dismiss();
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        })
                        .show();
            }
        } else {
            Logger.e("Response", geeksone.getResponse());
        }
    }
}
