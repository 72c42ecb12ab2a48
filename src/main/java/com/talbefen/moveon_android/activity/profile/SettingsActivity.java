/*
 * Runs the settings screen and its confirmed logout. onCreate builds SettingsCtrl and loads the
 * default SharedPreferences. logout shows a confirm dialog, and OK sends the logout request. When
 * the server reports success, it signs out of Facebook, wipes the API headers, the preferences and
 * the cached profile, keeps only the server-host setting, and restarts the app at MainActivity. A
 * false server code shows the server's message, and a failed request shows a critical-error
 * dialog.
 */
package com.talbefen.moveon_android.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.facebook.login.LoginManager;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.controller.profile.SettingsCtrl;

public class SettingsActivity extends BaseActivity {

    public SettingsCtrl mController;
    /**
     * Default preferences for this app; the logout path clears all of them except the server-host
     * key.
     */
    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mController = new SettingsCtrl(this) ;
        // Must be set in onCreate because the logout callback reads and clears it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        _SetToolbarTitle(getString(R.string.settings_activity));
    }

    public void logout() {
        // The back button has a null listener, so it only closes the dialog and sends no request.
        _GetAlertDialogBuilder(getString(R.string.log_out_message))
                .setNegativeButton(R.string.btn_back,null)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The loading dialog is hidden at the start of the callback, whatever the
                        // result.
                        HLoading.Dialog.Show(SettingsActivity.this);
                        HAPI.getInstance().
                                Get(new Container(C.URL.App.LOGOUT)
                                        .setHeaders(HAPI.getInstance().getHeader())
                                        .setOnResult(new OnResultListener() {
                                            @Override
                                            public void OnResult(Boolean isSuccess, Container mContainer, Geeksone mGeeksone, Exception ex) {
                                                HLoading.Dialog.Hide();
                                                if(isSuccess) {
                                                    BasicResponse response = mGeeksone.getClazz(BasicResponse.class);
                                                    // If the body cannot be parsed, the dialog closes
                                                    // and nothing else happens.
                                                    if(response != null) {
                                                        if(response.getCode()) {
                                                            /* logout from facebook*/
                                                            LoginManager.getInstance().logOut();

                                                            // Reads the server-host choice before the clear
                                                            // below wipes it; 2 is used when the key is absent.
                                                            int serverPreference =
                                                                    mSharedPreferences.getInt(C.Key.SERVER_HOST,
                                                                            2);

                                                            // Clears the shared request headers so later calls
                                                            // do not reuse this session's values.
                                                            HAPI.mHeader.clear();
                                                            // Clears every key, then the next statements restore
                                                            // the server host in a separate edit; reordering the
                                                            // read after this line would lose the saved value.
                                                            mSharedPreferences.edit().clear().apply();
                                                            Warehouse.getInstance().setProfileResp(null);
                                                            mSharedPreferences.edit().putInt(C.Key.SERVER_HOST,
                                                                    serverPreference).apply();
                                                            // makeRestartActivityTask builds an intent that
                                                            // clears the current task and starts MainActivity as
                                                            // its root, so the back button cannot return to
                                                            // logged-in screens.
                                                            Intent mStartActivity =
                                                                    Intent.makeRestartActivityTask(
                                                                            new Intent(getApplicationContext(), MainActivity.class).getComponent());
                                                            startActivity(mStartActivity);
                                                            // Also finishes this screen explicitly after
                                                            // starting the new task.
                                                            finish();
                                                        } else {
                                                            // The server answered but refused the logout; its
                                                            // message is shown and all local session data stays
                                                            // in place.
                                                            MDialog.Message(_Activity,response.getMessage());
                                                        }
                                                    }
                                                } else {
                                                    // Network or HTTP failure: the raw response is
                                                    // passed to the critical-error dialog.
                                                    MDialog.CriticalError(_Activity,mGeeksone.getResponse());
                                                }
                                            }
                                        }));
                    }

                }).show();
    }

}
