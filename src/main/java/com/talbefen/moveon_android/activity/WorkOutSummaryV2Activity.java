/*
 * Shows the summary of a workout just finished or of one picked from history, and for a fresh
 * workout lets the user submit it to the server and then share it with a photo. The intent's
 * "Mode" extra picks the live path (0) or the history path, and "Code" picks the sport, the back
 * and navigation behaviour, and the submit endpoint. Each request carries an action number that
 * OnResult switches on: 0 for the registered virtual run list fetched in onResume, 1 for the
 * submit POST. Choosing share after a successful submit leads, through camera or gallery results,
 * to onActivityResult, which passes the photo on to ShareWorkoutActivity.
 */
package com.talbefen.moveon_android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.cheese.geeksone.lib.HttpRequest;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.UImageResize;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.api.response.RegisteredVirtualRunResp;
import com.talbefen.moveon_android.controller.WorkOutSummaryV2Ctrl;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.WorkoutData;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;
import com.orhanobut.logger.Logger;

import java.io.File;

public class WorkOutSummaryV2Activity extends BaseActivity implements OnResultListener {

    /**
     * Sent to the share screen under the "workoutData" extra; here it only ever holds a
     * default-constructed instance.
     */
    public WorkoutData workoutData = new WorkoutData();
    /**
     * Created by setWorkoutSummary or setHistoryWorkout during onCreate; onResume, onBackPressed
     * and the listeners rely on it being non-null.
     */
    WorkOutSummaryV2Ctrl mController;
    String mCompetitionName;
    int mResultCode;
    /**
     * 0 means a live workout to submit; any other value takes the history path.
     */
    int mMode;
    /**
     * Filled by the action 0 response; while it is null a submit goes out without virtual run ids.
     */
    RegisteredVirtualRunResp mRegisteredEventResp;
    Uri imageUri;

    /**
     * Static, so it outlives this activity instance; the camera branch of onActivityResult reads
     * it, so it must be set before the capture is launched.
     */
    public static File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_summary_v2);

        // Missing extras default to 0, which matches none of the codes compared below unless a
        // constant happens to be 0.
        mResultCode = getIntent().getIntExtra("Code",0);
        mMode = getIntent().getIntExtra("Mode",0);
        mCompetitionName = getIntent().getStringExtra("Name");

        // Only the cycling code gets the cycling label; every other code, including competition
        // and history, falls back to running.
        if (mCompetitionName == null) {
            if (mResultCode == C.ActivityRequestCode.CYCLING_CODE) {
                mCompetitionName = getResources().getString(R.string.cycling);
            } else {
                mCompetitionName = getResources().getString(R.string.running);
            }
        }

        // Must run after mResultCode is read, because setToolBarTitle decides navigation from it.
        setToolBarTitle(getString(R.string.activity_summary));

        if (mMode == 0) {
            setWorkoutSummary();
        } else {
            setHistoryWorkout();
        }
    }

    /**
     * Loads the virtual runs the user registered for this sport; action 0 routes the reply to the
     * first branch of OnResult, which also hides the loading dialog shown here.
     */
    private void getRegisteredVirtualRunList() {
        if (HAPI.getInstance().isValidSession()) {
            HLoading.Dialog.Show(this);
            String sportType;

            // The sport word is inserted into the URL template, e.g. a cycling code yields the
            // template filled with "cycling".
            if (mResultCode == C.ActivityRequestCode.CYCLING_CODE) {
                sportType = "cycling";
            } else {
                sportType = "running";
            }

            HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_REGISTERED_VIRTUAL_RUN_LIST, sportType))
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setActions(0)
                    .setOnResult(this)
            );

            Log.e("Debug", UFormat.format(C.URL.App.GET_REGISTERED_VIRTUAL_RUN_LIST, sportType));
        } else {
            // Without a session, the login screen opens instead of the request.
            startActivity(new Intent(_Activity, LoginActivity.class));
        }
    }

    public void setWorkoutSummary() {
        mController = new WorkOutSummaryV2Ctrl(this);
        // Fills the screen from the workout currently held by WorkoutManager.
        mController.setSummaryDetails(WorkoutManager.get().getWorkoutRequest());

        mController.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HAPI.getInstance().isValidSession()) {
                    String url;

                    // A competition result updates the participant record; every other code posts
                    // a new virtual run.
                    if (mResultCode == C.ActivityRequestCode.COMPETITION_CODE) {
                        url = C.URL.App.UPDATE_PARTICIPANT;
                    } else {
                        url = C.URL.App.SUBMIT_VIRTUAL_RUN;
                    }

                    SubmitVirtualRunRequest datum = mController.getLocationRequest();
                    // Zero or negative distance is rejected before any network call, e.g. 0.0 km
                    // shows the message and returns.
                    if (datum.getDistance() <= 0) {
                        MDialog.Message(_Activity, "Your workout has to be more than 0km to be submitted.");
                        return;
                    }
                    // The ids attached are whatever the registered list response reports as
                    // selected.
                    if (mRegisteredEventResp != null) {
                        datum.setVirtualRunIds(mRegisteredEventResp.getSelectedId());
                    }

                    Object postBody = datum;
                    Logger.json(UGson.flatten(postBody));
                    // Hidden again in OnResult, whichever way the request ends.
                    HLoading.Dialog.Show(WorkOutSummaryV2Activity.this);
                    HAPI.getInstance().POST(new Container(url)
                            .setHeaders(HAPI.getInstance().getHeader())
                            .setActions(1)
                            .setRequestBody(postBody == null ? "" : postBody)
                            .setOnResult(WorkOutSummaryV2Activity.this)
                    );

                    // The output file is removed as soon as the POST is queued, without waiting
                    // for its result.
                    UFileProvider.delete(C.OUTPUT_FILE);

                } else {
                    Intent i = new Intent(_Activity, LoginActivity.class);
                    startActivity(i);
                    // The summary stays open beneath the login screen, and onResume retries the
                    // list fetch on return.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    public void setHistoryWorkout() {
        mController = new WorkOutSummaryV2Ctrl(this);
        // The bean comes from the "Object" extra; INVISIBLE below keeps the submit row's layout
        // space while hiding it.
        mController.setHistorySummary((WorkoutHistoryBean) getIntent().getSerializableExtra("Object"));

        ((TextView) findViewById(R.id.tvSubmitTitle)).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnSubmit).setVisibility(View.INVISIBLE);
    }

    public void setToolBarTitle(String title) {
        _Toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);
        // Running, cycling and history codes get an up arrow; any other code gets a centred title
        // with no navigation.
        if (getSupportActionBar() != null) {

            ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setText(title);

            if (mResultCode == C.ActivityRequestCode.RUNNING_CODE || mResultCode == C.ActivityRequestCode.CYCLING_CODE || mResultCode == C.ActivityRequestCode.WORKOUT_HISTORY_CODE) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History simply closes; a live run or ride asks through the controller
                        // before leaving.
                        if (mResultCode == C.ActivityRequestCode.WORKOUT_HISTORY_CODE) {
                            finish();
                        } else {
                            mController.showForfeitDialog();
                        }
                    }
                });
            } else {
                ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Running and cycling ask to forfeit; for other codes back only works in mode 1, so a live
        // competition summary or any mode other than 0 or 1 ignores it.
        if (mResultCode == C.ActivityRequestCode.RUNNING_CODE || mResultCode == C.ActivityRequestCode.CYCLING_CODE){
            mController.showForfeitDialog();
        } else {
            if (mMode == 1){
                super.onBackPressed();
            }
        }
    }

    public String getCompetitionName() {
        return mCompetitionName;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public WorkOutSummaryV2Ctrl getController() {
        return mController;
    }

    @Override
    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
        // The loading dialog is hidden first, for both action numbers and for failures.
        HLoading.Dialog.Hide();

        if (success) {
            // A null parse result means the body did not map to the response type, so the raw body
            // is shown as a critical error.
            if (container.getActions() == 0) {
                mRegisteredEventResp = geeksone.getClazz(RegisteredVirtualRunResp.class);
                if (mRegisteredEventResp != null) {
                    mRegisteredEventResp.isValid(this);
                } else {
                    MDialog.CriticalError(this, geeksone.getResponse());
                }
            } else if (container.getActions() == 1) {
                BasicResponse basicResponse = geeksone.getClazz(BasicResponse.class);
                if (basicResponse != null) {
                    if (basicResponse.getCode()) {
                        // Static flag read by WorkOutFragment so its list reloads after a new
                        // workout is stored.
                        WorkOutFragment.REFRESH_API_REQUIRED = true;
                        mController.clearLocationData(true);

                        // Not cancelable, so the user must choose share, which opens the media
                        // dialog, or cancel, which closes the screen.
                        AlertDialog alert = MDialog.MessageBuilder(this, getString(R.string.workout_submit_success))
                                .setPositiveButton(getString(R.string.btn_share), (dialog, which) -> mController.showMediaDialog())
                                .setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> finish())
                                .setCancelable(false).create();

                        // Avoids showing a dialog window on an activity that is already finishing;
                        // in that case the screen just finishes.
                        if (!isFinishing())
                            alert.show();
                        else
                            finish();

                        _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Workout Summary", "SUBMITTED", "Successful");
                    } else {
                        MDialog.Message(this, basicResponse.getMessage());
                    }
                } else {
                    MDialog.CriticalError(this, geeksone.getResponse());
                }
            }

        } else {
            // The exception argument is not shown; only the raw response reaches the user.
            MDialog.CriticalError(this, geeksone.getResponse());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the list once per live summary: repeated resumes skip it after the controller
        // holds a list, and a missing session skips it entirely.
        if (mMode == 0 && mController.getRegisteredEventList() == null && HAPI.getInstance().isValidSession()) {
            getRegisteredVirtualRunList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // validation
        if (resultCode != RESULT_OK)
            return;

        // Built before the switch so both photo sources share the same extras; unknown request
        // codes drop it.
        Intent intent = new Intent(this, ShareWorkoutActivity.class);
        intent.putExtra("workoutData", workoutData);

        switch (requestCode) {
            case C.ActivityRequestCode.CAMERA_CAPTURE_CODE:

                // The camera wrote into tempFile, so the image is rotated from its file path
                // before being resized for upload.
                imageUri = Uri.fromFile(tempFile);
                UImageResize.rotateImage(this, tempFile.getAbsolutePath());
                UImageResize.resizeForUpload(imageUri);
                intent.putExtra("photoPath", imageUri.toString());

                startActivity(intent);
                finish();
                break;
            case C.ActivityRequestCode.PICK_GALLERY_CODE:

                // A picked image is copied into a new file in the controller's document folder,
                // named by the current millisecond count plus ".jpg", and is resized but not
                // rotated.
                tempFile = new File(mController.getDocumentPath(), System.currentTimeMillis() + ".jpg");
                UFileProvider.copy(getApplicationContext(), result.getData(), tempFile);
                imageUri = Uri.fromFile(tempFile);
                UImageResize.resizeForUpload(imageUri);
                intent.putExtra("photoPath", imageUri.toString());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == C.RequestCode.CAMERA_CODE) {

            // Both camera and storage write access are required; once granted the media dialog is
            // reopened so the user need not tap share again.
            if (Permission.hasPermission(WorkOutSummaryV2Activity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mController.showMediaDialog();
            } else {
                MDialog.PermissionMessage(this,getString(R.string.permission_acceptance_required));
            }
        }
    }


    /**
     * Posts a raw JSON string with HttpRequest off the main thread and reports the outcome in
     * dialogs, separately from the HAPI callback used by the submit button.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitSummaryTask extends AsyncTask<Void, Void, String> {
        String jsonRequestString;
        String url;

        public SubmitSummaryTask(String jsonRequestString, String url) {
            this.jsonRequestString = jsonRequestString;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HLoading.Dialog.Show(_Activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Connect and read timeouts are each 15000 ms, i.e. 15 seconds.
            String mResponse = HttpRequest.post(url)
                    .contentType("application/json")
                    .connectTimeout(15000).readTimeout(15000)
                    .send(jsonRequestString)
                    .body();

            return mResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            HLoading.Dialog.Hide();

            Logger.json(response);

            // A null result means the body did not parse, so it is shown raw as a critical error.
            BasicResponse basicResponse = UGson.reflect(response, BasicResponse.class);

            if (basicResponse != null) {
                if (basicResponse.getCode()) {
                    // On success the OK button clears stored location data and closes the screen;
                    // the dialog cannot be dismissed another way.
                    MDialog.MessageBuilder(_Activity, basicResponse.getMessage())
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mController.clearLocationData(true);
                                    finish();
                                }
                            })
                            .setCancelable(false).show();

                    _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Workout Summary", "SUBMITTED", "Successful");
                } else {
                    MDialog.Message(_Activity, basicResponse.getMessage());
                }
            } else {
                MDialog.CriticalError(_Activity, response);
            }
        }
    }
}
