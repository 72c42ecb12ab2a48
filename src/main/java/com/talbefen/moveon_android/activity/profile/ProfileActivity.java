/*
 * Lets the user view and edit their profile and profile picture. onCreate builds ProfileCtrl, sets
 * up a custom toolbar and loads the profile by GET; the reply is stored in Warehouse and passed to
 * its isValid. The toolbar update item submits edits as a POST, and back or up navigation asks
 * before discarding unsaved changes. The IS_PROFILE_COMPLETE preference gates navigation: until it
 * is true, neither back nor up leaves the screen, and the update item is shown from the start.
 * Photos come back through onActivityResult, are copied to a temp file, resized, and uploaded as
 * multipart on a background task.
 */
package com.talbefen.moveon_android.activity.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.cheese.geeksone.lib.HttpRequest;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.UImageResize;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.ProfileRequest;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.controller.profile.ProfileCtrl;
import com.talbefen.moveon_android.fragment.VirtualRunFragment;
import com.orhanobut.logger.Logger;

import java.io.File;

public class ProfileActivity extends BaseActivity {

    public ProfileCtrl mController;
    Menu menu;

    /**
     * File Uri of the latest camera capture, used for resizing and the preview.
     */
    Uri mProfileImage;

    /**
     * Temp copy of the chosen image inside ProfileCtrl.documentPath, named after the current time
     * in milliseconds; this is the file that gets uploaded.
     */
    File tempFile;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        _FetchTime();
        _Application.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Profile Screen");
        this.mController = new ProfileCtrl(this);
        // Uses this class's own setToolbarTitle rather than the base _SetToolbarTitle, so that up
        // navigation can depend on whether the profile is complete.
        setToolbarTitle(getString(R.string.profile_activity));

        getProfileDetails();
    }

    /**
     * Never calls super, so back leaves only when the profile is complete and checkChanges finds
     * no unsaved edits. With edits it shows the discard dialog instead, and with an incomplete
     * profile the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if(_SharedPreferences.getBoolean(C.Key.IS_PROFILE_COMPLETE, false)) {
            if (!checkChanges()) {
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        MenuItem reg = menu.findItem(R.id.profile_update);
        reg.setIcon(null);
        this.menu = menu;
        // An incomplete profile shows the update item straight away and sets the controller's
        // changed flag.
        if (!(_SharedPreferences.getBoolean(C.Key.IS_PROFILE_COMPLETE, false))) {
            changeUpdateButton(true);
            mController.setFlag_changed(true);
        }
        reg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Submits only when the controller reports changes. Returning false does not
                // consume the click, so the menu's normal item handling still runs.
                if (mController.getChanges()) {
                    updateProfileDetails();
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Shows or hides the update item. It needs menu, which is only assigned in
     * onCreateOptionsMenu, so it must not be called before that.
     */
    public void changeUpdateButton(boolean change) {
        MenuItem reg = menu.findItem(R.id.profile_update);
        if (change) {
            reg.setVisible(true);
        } else {
            reg.setVisible(false);
        }
    }

    /**
     * Sets up the custom toolbar with white title text. The up arrow and its click handler are
     * added only when IS_PROFILE_COMPLETE is true; otherwise the title is centred vertically and
     * there is no up navigation.
     */
    public void setToolbarTitle(String toolbarTitle) {
        this._Toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);
        if(getSupportActionBar()!=null) {
            ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setText(toolbarTitle);
            ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.White));
            if(_SharedPreferences.getBoolean(C.Key.IS_PROFILE_COMPLETE, false)){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Up follows the same rule as back: it finishes only when checkChanges
                        // showed no dialog.
                        if(!(checkChanges())) {
                            finish();
                        }
                    }
                });
            }
            else{
                ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Returns true when unsaved changes exist and a discard dialog has been shown, in which case
     * the caller must not finish; Yes finishes the activity and No only closes the dialog. Returns
     * false, without a dialog, when there is nothing to lose.
     */
    public boolean checkChanges() {
        if (mController.getChanges()){
            (new AlertDialog.Builder(this))
                    .setTitle(R.string.discard_changes)
                    .setMessage(R.string.warning_discard_changes)
                    .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * The reply is stored in Warehouse even when parsing yields null. A failed request only hides
     * the loading dialog: no error is shown and the controller is not touched.
     */
    public void getProfileDetails() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_PROFILE_LIST)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        HLoading.Dialog.Hide();

                        if (success) {
                            ProfileResp mProfileResp = geeksone.getClazz(ProfileResp.class);
                            Warehouse.getInstance().setProfileResp(mProfileResp);
                            if (mProfileResp != null) {
                                mProfileResp.isValid(ProfileActivity.this);
                            } else {
                                // A successful call with an unparsable body passes null to
                                // setProfileInfo.
                                mController.setProfileInfo(null);
                            }
                        }
                    }
                })
        );
    }

    void updateProfileDetails() {
        // When the controller returns a null request, nothing is sent and no dialog appears.
        ProfileRequest mRequest = mController.updateProfile();
        if (mRequest != null) {
            HLoading.Dialog.Show(this);
            Logger.json(UGson.flatten(mRequest));
            HAPI.getInstance().POST(new Container(C.URL.App.UPDATE_PROFILE_DETAILS)
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setRequestBody(mRequest)
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                            HLoading.Dialog.Hide();

                            // A transport failure and a body that does not parse to BasicResponse
                            // both lead to the critical-error dialog with the raw response.
                            if (success && geeksone.getClazz(BasicResponse.class) != null) {
                                BasicResponse mBasicResponse = geeksone.getClazz(BasicResponse.class);
                                // getCode serves as a boolean success flag: true shows the
                                // non-cancelable confirmation, and false shows the server's
                                // message.
                                if (mBasicResponse.getCode()) {
                                    MDialog.MessageBuilder(ProfileActivity.this, getString(R.string.profile_updated))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Completion is recorded only once the user presses
                                                    // OK; the follow-up is then handed to
                                                    // VirtualRunFragment.getProfileDetailsAndFinish with
                                                    // this activity.
                                                    _SharedPreferences.edit().putBoolean(C.Key.IS_PROFILE_COMPLETE, true).apply();
                                                    VirtualRunFragment.getProfileDetailsAndFinish(ProfileActivity.this);
                                                }
                                            })
                                            .show();
                                } else {
                                    MDialog.Message(ProfileActivity.this, mBasicResponse.getMessage());
                                }
                            } else {
                                MDialog.CriticalError(ProfileActivity.this, geeksone.getResponse());
                            }
                        }
                    })
            );
        }
    }

    /**
     * The anonymous AsyncTask keeps a reference to the activity, which is the lint warning
     * suppressed here. The upload runs off the main thread while the loading dialog is shown on
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public void updateProfilePicture(final File file) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                HLoading.Dialog.Show(_Activity);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Sends the file as a single multipart part named fileReq with the filename file,
                // and returns the reply body as a string.
                return HttpRequest.post(C.URL.App.UPDATE_PROFILE_IMAGE)
                        .headers(HAPI.getInstance().getHeader())
                        .part("fileReq", "file", "multipart/form-data", file)
                        .body();
            }

            @Override
            protected void onPostExecute(String result) {
                HLoading.Dialog.Hide();

                // A null or unparsable reply and a false code both end in the generic upload-error
                // message.
                BasicResponse mBasicResponse = UGson.reflect(result, BasicResponse.class);
                Logger.json(UGson.flatten(mBasicResponse));

                if (mBasicResponse != null && mBasicResponse.getCode()) {
                    MDialog.Message(_Activity, mBasicResponse.getMessage());
                    VirtualRunFragment.getProfileDetails();
                    // On success the profile is refreshed through VirtualRunFragment and the
                    // document folder holding the temp image is passed to deleteDir; on failure
                    // the temp file is left in place.
                    UFileProvider.deleteDir(ProfileCtrl.documentPath);
                } else {
                    MDialog.Message(_Activity, getString(R.string.error_upload_image));
                }
            }
        }.execute();
    }

    // Get image from camera or gallery
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Request code 0 expects a Bitmap under the extras key
        // data, and request code 1 expects a content Uri in the result data.
        if (resultCode == RESULT_OK) {
            ImageView ivProfile = findViewById(R.id.civProfileImage);
            switch (requestCode) {
                case 0:
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The bitmap is written to a new temp file so it can be resized and uploaded
                    // the same way as a gallery pick.
                    tempFile = new File(ProfileCtrl.documentPath, System.currentTimeMillis() + ".jpg");
                    UFileProvider.copyBitmap(bitmap, tempFile);
                    mProfileImage = Uri.fromFile(tempFile);
                    // Only devices whose manufacturer string is exactly samsung get the rotation
                    // step, and gallery picks never do.
                    if (Build.MANUFACTURER.equals("samsung")) {
                        UImageResize.rotateImage(this, tempFile.getAbsolutePath());
                    }
                    UImageResize.resizeForUpload(mProfileImage);
                    Glide.with(this).load(mProfileImage).placeholder(R.mipmap.ic_action_avatar).dontAnimate().into(ivProfile);
                    updateProfilePicture(tempFile);
                    break;
                case 1:
                    tempFile = new File(ProfileCtrl.documentPath, System.currentTimeMillis() + ".jpg");
                    // The picked Uri is copied into the document folder with the application
                    // context, so the upload always works from a local file.
                    UFileProvider.copy(getApplicationContext(), data.getData(), tempFile);
                    Uri uri = Uri.fromFile(tempFile);

                    UImageResize.resizeForUpload(uri);
                    Glide.with(this).load(uri).dontAnimate().into(ivProfile);
                    updateProfilePicture(tempFile);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only CAMERA_CODE is handled. Instead of reading grantResults, it re-checks the camera
        // permission and both storage permissions, and it opens the image-source dialog only when
        // all three are held.
        switch (requestCode) {
            case C.RequestCode.CAMERA_CODE:
                if (Permission.hasPermission(this, Manifest.permission.CAMERA)
                        && Permission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && Permission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mController.showUpdateImageDialog();
                } else {
                    MDialog.PermissionMessage(_Activity, getString(R.string.permission_title), getString(R.string.permission_storage_camera));
                }
                break;
        }
    }
}
