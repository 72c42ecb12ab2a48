/*
 * Shows a workout summary based on the intent extras "Code", "Mode" and "Name". With mode 0 it
 * fills in a submittable summary from a SubmitWorkoutRequest. Submitting posts the controller's
 * location request to the competition participant update URL or the workout submit URL, and the
 * activity itself receives the result. Any other mode shows a WorkoutHistoryBean read-only with
 * submitting hidden. The code decides back behaviour: running and cycling open the forfeit dialog,
 * and history closes the screen. mResultCode must be read before setToolBarTitle, which builds the
 * navigation from it.
 */
package com.talbefen.moveon_android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.base.BasicResponse;
import com.talbefen.moveon_android.controller.WorkOutSummaryCtrl;
import com.talbefen.moveon_android.model.SubmitWorkoutRequest;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;
import com.orhanobut.logger.Logger;

public class WorkOutSummaryActivity extends BaseActivity implements OnResultListener {

    WorkOutSummaryCtrl mController;
    /**
     * Defaults to 0 when the "Code" extra is missing; it chooses the submit URL, the toolbar
     * navigation and the back behaviour.
     */
    int mResultCode;
    /**
     * 0 means a new summary to submit; any other value means a history entry.
     */
    int mMode;
    String mCompetitionName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_out_summary);

        mResultCode = getIntent().getIntExtra("Code", 0);
        mMode = getIntent().getIntExtra("Mode", 0);
        mCompetitionName = getIntent().getStringExtra("Name");
        setToolBarTitle(getString(R.string.activity_summary));

        if (mMode == 0) {
            setWorkoutSummary();
        } else {
            setHistoryWorkout();
        }


    }


    public void setWorkoutSummary() {
        mController = new WorkOutSummaryCtrl(this);
        // The "Object" extra is cast to SubmitWorkoutRequest in this mode and to
        // WorkoutHistoryBean in history mode, so the caller must match the type to the mode.
        mController.setSummaryDetails((SubmitWorkoutRequest) getIntent().getSerializableExtra("Object"));
        mController.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a valid session nothing is posted; the login screen opens and this
                // summary stays open underneath.
                if (HAPI.getInstance().isValidSession()) {
                    HLoading.Dialog.Show(_Activity);
                    Logger.json(UGson.flatten(mController.getLocationRequest()));
                    // The competition request code sends the data to the participant update
                    // endpoint; every other code uses the workout submit endpoint.
                    String URL = (mResultCode == C.ActivityRequestCode.COMPETITION_CODE) ? C.URL.App.UPDATE_PARTICIPANT : C.URL.App.SUBMIT_WORKOUT;
                    // The activity is the result listener, so the response arrives in OnResult
                    // below.
                    HAPI.getInstance().POST(new Container(URL)
                            .setHeaders(HAPI.getInstance().getHeader())
                            .setRequestBody(mController.getLocationRequest())
                            .setOnResult(WorkOutSummaryActivity.this));


                } else {
                    Intent _login = new Intent(_Activity, LoginActivity.class);
                    startActivity(_login);
                }
            }
        });
    }

    public void setHistoryWorkout() {
        mController = new WorkOutSummaryCtrl(this);
        mController.setHistorySummary((WorkoutHistoryBean) getIntent().getSerializableExtra("Object"));
        TextView tvSubmitTitle = (TextView) findViewById(R.id.tvSubmitTitle);
        // INVISIBLE keeps the title's space in the layout, while the button is removed with GONE.
        tvSubmitTitle.setVisibility(View.INVISIBLE);
        mController.btnSubmit.setVisibility(View.GONE);
    }


    public void setToolBarTitle(String title) {

        // Stores the toolbar in the shared _Toolbar field so the navigation listener below can use
        // it.
        _Toolbar = (Toolbar) findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);

        if (getSupportActionBar() != null) {

            ((TextView) _Toolbar.findViewById(R.id.toolbar_title)).setText(title);

            // Only running, cycling and history codes get an up arrow; any other code gets a
            // centred title and no navigation.
            if (mResultCode == C.ActivityRequestCode.RUNNING_CODE || mResultCode == C.ActivityRequestCode.CYCLING_CODE || mResultCode == C.ActivityRequestCode.WORKOUT_HISTORY_CODE) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mResultCode == C.ActivityRequestCode.WORKOUT_HISTORY_CODE) {
                            // History leaves the screen and clears the controller's location data;
                            // the controller is read only at click time, after onCreate has
                            // created it.
                            finish();
                            mController.clearLocationData();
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

        // The base back handling is never called, so back does nothing for any other code,
        // including history, which can only leave through the toolbar arrow.
        if (mResultCode == C.ActivityRequestCode.RUNNING_CODE || mResultCode == C.ActivityRequestCode.CYCLING_CODE) {
            mController.showForfeitDialog();
        }

    }

    public String getCompetitionName() {
        return mCompetitionName;
    }

    public int getResultCode() {
        return mResultCode;
    }

    @Override
    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
        // The loading dialog opened before the post is hidden before the response is examined.
        HLoading.Dialog.Hide();
        if (success) {
            BasicResponse _resp = geeksone.getClazz(BasicResponse.class);
            if (_resp != null) {
                // On a true code, OK clears the location data and finishes; the analytics event is
                // sent when the dialog appears, not when OK is pressed. A false code only shows
                // the message and keeps the screen open.
                if (_resp.getCode()) {

                    MDialog.MessageBuilder(_Activity, _resp.getMessage())
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mController.clearLocationData();
                                    finish();
                                }
                            })
                            .show();
                    _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Workout Summary", "SUBMITTED", "Successful");
                } else
                    MDialog.Message(_Activity, _resp.getMessage());
            }
        } else
            MDialog.CriticalError(_Activity, geeksone.getResponse());
    }
}
