/*
 * Completes a login. On success it stores the session key and the profile-complete flag, and marks
 * other screens for refresh. If the profile is incomplete, a non-cancelable dialog sends the user
 * to ProfileActivity. Otherwise it saves the profile image URL and closes the login screen. In
 * both cases it then sets the API key as the HAPI header and asks VirtualRunFragment to load
 * profile details. A false getCode() shows the server message, exceptions are only printed, and
 * isValid always returns true.
 */
package com.talbefen.moveon_android.api.response;

import android.content.DialogInterface;
import android.content.Intent;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.fragment.VirtualRunFragment;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.beans.LoginBean;

public class LoginResp extends BaseResponse {

    LoginBean viewAObject;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(final BaseActivity context) {
        if (getCode()) {
            try {
                // apply() updates memory at once and writes to disk in the background. The same
                // getApiKey() value is set as the request header below, so the stored session and
                // live requests use one key.
                context._SharedPreferences.edit().putString(C.Key.SESSION, getApiKey()).putBoolean(C.Key.IS_PROFILE_COMPLETE, viewAObject.isProfileComplete()).apply();

                // Flags the main screen (when it exists) and the workout screen to reload on their
                // next visit.
                if (MainActivity.getInstance() != null)
                    MainActivity.getInstance().REFRESH_REQUIRED = true;
                // This flag is static, so it is set whether or not a fragment instance exists.
                WorkOutFragment.REFRESH_API_REQUIRED = true;

                if (!viewAObject.isProfileComplete()) {
                    // setCancelable(false) leaves the OK button as the only way out, and that
                    // button leads to ProfileActivity.
                    MDialog.MessageBuilder(context, context.getString(R.string.error_profile_incomplete))
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishing the login activity first keeps it out of the back
                                    // stack once ProfileActivity starts.
                                    context.finish();
                                    Intent intent = new Intent(context, ProfileActivity.class);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {
                    // The uploaded picture URL takes priority. getProfilePicFBURL() is the
                    // fallback and is stored even when it is also null.
                    if (viewAObject.getProfilePicURL() != null) {
                        context._SharedPreferences.edit().putString(C.Key.PROFILE_IMAGE_URL, viewAObject.getProfilePicURL()).apply();
                    } else {
                        context._SharedPreferences.edit().putString(C.Key.PROFILE_IMAGE_URL, viewAObject.getProfilePicFBURL()).apply();
                    }
                    context.finish();

                }
                // This runs in both profile branches, right after show() returns, so it happens
                // before the user taps OK.
                HAPI.getInstance().setHeader(getApiKey());
                VirtualRunFragment.getProfileDetails();
            } catch (Exception e) {
                // Any exception, such as one from a null viewAObject, skips the remaining steps
                // and shows the user nothing.
                e.printStackTrace();
            }

        } else {
            MDialog.Message(context, getMessage());
        }
        return true;
    }

    public LoginBean getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(LoginBean viewAObject) {
        this.viewAObject = viewAObject;
    }
}
