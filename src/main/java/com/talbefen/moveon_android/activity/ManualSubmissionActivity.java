/*
 * Lets the user submit a workout manually. It loads the user's registered running events and then
 * cycling events into the ManualSubmissionCtrl, attaches one photo from the camera or gallery, and
 * posts the request the controller builds. All three requests use this activity as their listener,
 * and OnResult tells them apart by the action number on each Container: 0 for running, 1 for
 * cycling, 2 for the submission. onCreate fetches only the running list, and the cycling fetch
 * starts from its callback.
 */
package com.talbefen.moveon_android.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.UImageFilePath;
import com.talbefen.moveon_android.acore.util.UImageResize;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.api.response.RegisteredVirtualRunResp;
import com.talbefen.moveon_android.controller.ManualSubmissionCtrl;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualSubmissionActivity extends BaseActivity implements OnResultListener {


    /**
     * Static, so it is shared by every instance. On a camera result it must already point at the
     * file the camera wrote. A gallery pick replaces it with a fresh copy.
     */
    public static File mTempFile;

    ManualSubmissionCtrl mController;
    /**
     * The last parsed running and cycling responses, kept for the controller to read through the
     * getters.
     */
    RegisteredVirtualRunResp mRunningResp, mCyclingResp;

    public ManualSubmissionCtrl getController() {
        return mController;
    }

    public RegisteredVirtualRunResp getRunningResp() {
        return mRunningResp;
    }

    public RegisteredVirtualRunResp getCyclingResp() {
        return mCyclingResp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_submission);

        _SetToolbarTitle(getString(R.string.activity_submit_manually));

        mController = new ManualSubmissionCtrl(this);
        getRunningList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so any photo already attached stays.
        if (resultCode == RESULT_OK) {
            String encodeImage = "";
            Uri uri = null;
            String filename = "";
            String contentType = null;
            if (requestCode == C.ActivityRequestCode.CAMERA_CAPTURE_CODE) {
                uri = Uri.fromFile(mTempFile);
                // The file is rotated and resized in place before being read, so the upload and
                // the preview use the adjusted image.
                UImageResize.rotateImage(this, mTempFile.getAbsolutePath());
                UImageResize.resizeForUpload(uri);

                String filePath = UImageFilePath.getPath(this, uri);
                // Base64.DEFAULT wraps the output into lines, and those line breaks are sent as
                // part of the encoded file.
                encodeImage = Base64.encodeToString(UFileProvider.read(mTempFile), Base64.DEFAULT);
                filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                contentType = UImageFilePath.getMimeType(getApplicationContext(), uri);

                // A new one-item list replaces any earlier photo, so a submission carries only the
                // most recent image.
                List<SubmitVirtualRunRequest.PhotoItem> photoItemList = new ArrayList<>();
                SubmitVirtualRunRequest.PhotoItem photoItem = new SubmitVirtualRunRequest.PhotoItem()
                        .setBase64EncodedFile(encodeImage)
                        .setContentType(contentType);
                photoItemList.add(photoItem);
                mController.getSubmissionReq().setPhotos(photoItemList);

                loadImage(uri);
                mController.setPhotoTaken(true);
            } else if (requestCode == C.ActivityRequestCode.PICK_GALLERY_CODE) {
                try {
                    // The picked content is copied into a new timestamped .jpg under the
                    // controller's document path, so it can be resized and read like a camera
                    // file.
                    mTempFile = new File(ManualSubmissionCtrl.mDocumentPath, System.currentTimeMillis() + ".jpg");
                    UFileProvider.copy(getApplicationContext(), data.getData(),mTempFile);
                    uri = Uri.fromFile(mTempFile);
                    UImageResize.resizeForUpload(uri);
                    encodeImage = Base64.encodeToString(UFileProvider.getBytes(getContentResolver().openInputStream(uri)), Base64.DEFAULT);

                    contentType = UImageFilePath.getMimeType(getApplicationContext(), uri);

                    List<SubmitVirtualRunRequest.PhotoItem> photoItemList = new ArrayList<>();
                    SubmitVirtualRunRequest.PhotoItem photoItem = new SubmitVirtualRunRequest.PhotoItem()
                            .setBase64EncodedFile(encodeImage)
                            .setContentType(contentType);
                    photoItemList.add(photoItem);
                    mController.getSubmissionReq().setPhotos(photoItemList);

                    loadImage(uri);
                    mController.setPhotoTaken(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadImage(Uri uri) {
        mController.ivPlaceHolder.setVisibility(View.GONE);
        mController.ivPhoto.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(uri)
                .centerCrop()
                .into(mController.ivPhoto);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case C.RequestCode.CAMERA_CODE:
                // The media dialog opens only when both the camera and storage-write permissions
                // are held. Otherwise an explanatory message is shown.
                if (Permission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mController.showMediaDialog();
                } else {
                    MDialog.PermissionMessage(this, (getString(R.string.permission_acceptance_required)));
                }
                break;
        }
    }

    public void getRunningList() {
        HLoading.Dialog.Show(this);
        // The "running" value is formatted into the URL, and action 0 routes the reply to the
        // running branch of OnResult.
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_REGISTERED_VIRTUAL_RUN_LIST, "running"))
                .setHeaders(HAPI.getInstance().getHeader())
                .setActions(0) //Running
                .setOnResult(this));
    }

    public void getCyclingList() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_REGISTERED_VIRTUAL_RUN_LIST, "cycling"))
                .setHeaders(HAPI.getInstance().getHeader())
                .setActions(1)//cycling
                .setOnResult(this));
    }

    public void submit(SubmitVirtualRunRequest request) {
        HLoading.Dialog.Show(this);
        // Logs the request as JSON before sending, while the photo data is still in it.
        Logger.json(UGson.flatten(request));
        String url = C.URL.App.SUBMIT_VIRTUAL_RUN;
        // Deletes the document directory, which holds the gallery copies. This is safe here
        // because the photos are already Base64 text inside the request.
        UFileProvider.deleteDir(ManualSubmissionCtrl.mDocumentPath);

        // A null request is sent as an empty body, and action 2 routes the reply to the submission
        // branch.
        HAPI.getInstance().POST(new Container(url)
                .setHeaders(HAPI.getInstance().getHeader())
                .setActions(2)
                .setRequestBody(request == null ? "" : request)
                .setOnResult(this));
    }

    @Override
    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
        HLoading.Dialog.Hide();
        if (success) {
            if (container.getActions() == 0) { //Running
                mRunningResp = geeksone.getClazz(RegisteredVirtualRunResp.class);
                if (mRunningResp != null) {
                    // Only a true code fills the running lists. Either way, the cycling request is
                    // sent next whenever a body was parsed.
                    if (mRunningResp.getCode()) {
                        mController.getRunningEventList().addAll(mRunningResp.getData());
                        mController.setRegisteredVirtualRunList(mRunningResp.getData());
                    }
                    getCyclingList();
                } else {
                    MDialog.CriticalError(this, geeksone.getResponse());
                }
            } else if (container.getActions() == 1) {
                mCyclingResp = geeksone.getClazz(RegisteredVirtualRunResp.class);
                if (mCyclingResp != null) {
                    if (mCyclingResp.getCode()) {
                        // Cycling data goes only into the controller's cycling list, while running
                        // data also sets the registered list.
                        mController.getCyclingEventList().addAll(mCyclingResp.getData());
                    }
                } else {
                    MDialog.CriticalError(this, geeksone.getResponse());
                }
            } else if (container.getActions() == 2) {
                BasicResponse resp = geeksone.getClazz(BasicResponse.class);
                if (resp != null) {
                    if (resp.getCode()) {
                        // Tells the workout fragment to reload from the API. The dialog cannot be
                        // cancelled, so OK is the only way out and it closes this screen.
                        WorkOutFragment.REFRESH_API_REQUIRED = true;
                        AlertDialog dialog = MDialog.MessageBuilder(this, resp.getMessage()).setPositiveButton(getString(R.string.btn_ok), (dialogInterface, i) -> {
                            finish();
                        }).setCancelable(false).create();
                        // If the activity is already finishing, the dialog is skipped and finish
                        // is called directly.
                        if (!isFinishing()) {
                            dialog.show();
                        } else {
                            finish();
                        }
                    } else {
                        MDialog.Message(this, resp.getMessage());
                    }
                } else {
                    MDialog.CriticalError(this, geeksone.getResponse());
                }
            }
        } else {
            // A failed request of any kind shows the raw response in a critical error dialog.
            MDialog.CriticalError(this, geeksone.getResponse());
        }

    }
}
