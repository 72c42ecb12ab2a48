package com.talbefen.moveon_android.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.model.WorkoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared access to Google Fit step counts: recording subscriptions and history reads between
 * startTime and endTime.
 */
public class GoogleFitController {
    private final String TAG = "GoogleFitController";

    /**
     * Google Fit: Data type that is manipulated.
     */
    private List<DataType> dataTypeList;
    /**
     * Created during class initialization by buildFitnessOptions, before any caller asks for it.
     */
    private static GoogleFitController mInstance;

    private Session session;
    private boolean isTrackingWithFit = false;
    /**
     * buildFitnessOptions calls getInstance, so initializing this field creates the singleton. The
     * constructor must therefore never read fitnessOptions, because it is still null at that
     * point.
     */
    public static FitnessOptions fitnessOptions = buildFitnessOptions();

    /**
     * Both must be set before readCumulativeWorkoutData, because the read request dereferences
     * them.
     */
    private Date startTime, endTime;

    /**
     * Only step-count deltas are tracked. The fitness options and both subscription loops iterate
     * this list, so adding a type here extends all of them.
     */
    public GoogleFitController() {
        this.dataTypeList = new ArrayList<>(Arrays.asList(DataType.TYPE_STEP_COUNT_DELTA));
    }

    public static GoogleFitController getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleFitController();
        }
        return mInstance;
    }

    public boolean isTrackingWithFit() {
        return isTrackingWithFit;
    }

    public void setTrackingWithFit(boolean trackingWithFit) {
        isTrackingWithFit = trackingWithFit;
    }

    public void setStartTime(Date startTime) {
        Log.d(TAG, "setStartTime: " + startTime);
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        Log.d(TAG, "setEndTime: " + endTime);
        this.endTime = endTime;
    }

    /**
     * Builds the fitness options for the tracked data types and their aggregate types.
     */
    private static FitnessOptions buildFitnessOptions() {
        FitnessOptions.Builder builder = FitnessOptions.builder();
        // Reads the instance's list, so the constructor must fill dataTypeList before this loop
        // runs.
        for (DataType dataType : GoogleFitController.getInstance().dataTypeList) {
            builder = builder.addDataType(dataType);
            // Aggregate types are requested too, so the AGGREGATE_STEP_COUNT_DELTA reads below are
            // covered by the granted options.
            if (dataType.getAggregateType() != null)
                builder = builder.addDataType(dataType.getAggregateType());
        }
        return builder.build();
    }


    public GoogleSignInAccount getGoogleAccount(Context context) {

        // Every Fit client below is built from this account, so all calls share the same options.
        return GoogleSignIn.getAccountForExtension(context, fitnessOptions);
    }

    public boolean oAuthPermissionsApproved(Activity context) {
        return GoogleSignIn.hasPermissions(
                getGoogleAccount(context),
                fitnessOptions);
    }

    /**
     * Does nothing unless tracking is enabled. 1004 lists and then subscribes, 1005 unsubscribes,
     * and any other code is ignored.
     */
    public void performActionForRequestCode(int requestCode, Context context) {
        // Checks the singleton's flag, not this instance's.
        if (!GoogleFitController.getInstance().isTrackingWithFit())
            return;

        switch (requestCode) {
            case C.RequestCode.FIT_SUBSCRIBE_CODE:
                // Both calls are asynchronous, so the logged list may be taken before the new
                // subscription exists.
                listActiveSubscription(context);
                subscribeRecording(context);
                break;
            case C.RequestCode.FIT_UNSUBSCRIBE_CODE:
                unsubscribeRecording(context);
                break;
        }
    }



    /**
     * Only logs the current subscriptions and changes nothing.
     */
    private void listActiveSubscription(Context context) {
        Fitness.getRecordingClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions))
                .listSubscriptions()
                .addOnFailureListener(Throwable::printStackTrace)
                .addOnSuccessListener(subscriptions -> {
                    Log.d(TAG, "listActiveSubscription: size " + subscriptions.size());
                    for (Subscription sc : subscriptions) {
                        DataType dt = sc.getDataType();
                        Log.d(TAG, "Active Subscription: " + dt.getName());
                    }
                });
    }

    private void subscribeRecording(Context context) {
        // To create a subscription, invoke the Recording API. As soon as the subscription is
        // active, fitness data will start recording.
        for (int i = 0; i < dataTypeList.size(); i++) {
            final DataType type = dataTypeList.get(i);
            Fitness.getRecordingClient(context, getGoogleAccount(context))
                    .subscribe(type)
                    .addOnFailureListener(Throwable::printStackTrace)
                    .addOnCompleteListener(
                            task -> {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Successfully subscribed " + type.getName());
                                } else {
                                    Log.w(TAG, "There was a problem subscribing " + type.getName(), task.getException());
                                }

                            });
        }
    }

    private void unsubscribeRecording(Context context) {
        for (final DataType type : dataTypeList) {
            Fitness.getRecordingClient(context, getGoogleAccount(context))
                    .unsubscribe(type)
                    .addOnFailureListener(Throwable::printStackTrace)
                    .addOnCompleteListener(
                            task -> {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Successfully unsubscribed " + type.getName());
                                } else {
                                    Log.w(TAG, "There was a problem unsubscribing " + type.getName(), task.getException());
                                }

                            });
        }
    }

    /**
     * In the case where you want to read the user's step count cumulatively.you can use the readData() read request.
     * This method takes a DataReadRequest object that specifies the data type, time range and optional grouping parameters defining how the result is aggregated.
     */
    public void readCumulativeWorkoutData(Context context, ActionListenerCallback actionListenerCallback) {
        // The callback may be null. Failures are still logged, and on success processData runs
        // only when a callback is present.
        Fitness.getHistoryClient(context, getGoogleAccount(context))
                .readData(readStepCountRequest())
                .addOnFailureListener(
                        e -> {
                            Log.e(TAG, "There was a problem reading Fit data.", e);
                            if (actionListenerCallback != null) {
                                actionListenerCallback.onFailureListener(e);
                            }
                        }
                ).addOnSuccessListener(
                dataReadResponse -> {
                    if (actionListenerCallback != null) {
                        WorkoutData workoutData = processData(dataReadResponse);
                        actionListenerCallback.onSuccessListener(workoutData);
                    }
                }
        );
    }

    /**
     * Read step count from start time to end time.
     *
     * @return DataReadRequest
     */
    private DataReadRequest readStepCountRequest() {
        Log.i(TAG, "Range Start: " + startTime);
        Log.i(TAG, "Range End: " + endTime);

        // startTime and endTime must be set; either one being null throws here. Both are truncated
        // to whole seconds, so 1,699 ms becomes 1 s. Results come back in one-day buckets.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                // The data request can specify multiple data types to return, effectively
                // combining multiple data queries into one call.
                .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA)
                // Analogous to a "Group By" in SQL, defines how data should be aggregated.
                // bucketByTime allows for a time span, whereas bucketBySession would allow
                // bucketing by "sessions", which would need to be defined in code.
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime.getTime() / 1000, endTime.getTime() / 1000, TimeUnit.SECONDS)
                .build();

        return readRequest;
    }

    /**
     * Bucketed results take priority. Raw data sets are read only when no buckets come back. If
     * both are empty, the result keeps WorkoutData's default steps.
     */
    private WorkoutData processData(DataReadResponse dataReadResponse) {
        List<Bucket> buckets = dataReadResponse.getBuckets();
        List<DataSet> dataSets = dataReadResponse.getDataSets();

        WorkoutData workoutData = new WorkoutData();

        if (!buckets.isEmpty()) {
            Log.d(TAG, "Number of returned buckets of DataSets is: " + buckets.size());

            for (Bucket bucket : buckets) {
                List<DataSet> dataSetList = bucket.getDataSets();
                processDataSetList(dataSetList, workoutData);
            }
        } else if (!dataReadResponse.getDataSets().isEmpty()) {
            Log.i(TAG, "Number of returned DataSets is: "
                    + dataReadResponse.getDataSets().size());
            processDataSetList(dataSets, workoutData);
        }
        return workoutData;
    }

    private void processDataSetList(List<DataSet> dataSets, WorkoutData workoutData) {
        for (DataSet dataSet : dataSets) {
            Log.d(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());

            for (DataPoint dp : dataSet.getDataPoints()) {
                Log.d(TAG, "Data point:");
                Log.d(TAG, "\tType: " + dp.getDataType().getName());
                Log.d(TAG, "\tStart Time: " + dp.getStartTime(TimeUnit.MILLISECONDS));
                Log.d(TAG, "\tEnd Time: " + dp.getEndTime(TimeUnit.MILLISECONDS));

                for (Field field : dp.getDataType().getFields()) {
                    Log.d(TAG, "\tFit API Field: " + field.getName() + " Value: " + dp.getValue(field));

                    // Each matching point adds to the steps so far, so several day buckets give
                    // the cumulative total.
                    if (field.getName().equalsIgnoreCase("steps")) {
                        workoutData.setSteps(workoutData.getSteps() + dp.getValue(field).asInt());
                    }
                }
            }
        }
    }

    /**
     * Google Fit Session
     */


    private void startSession(Context context) {
        // To create a session you have to supply a human readable identifier,
        // the activity that will be the type of the session, and the start
        // time of the session. Although the identifier will be used
        // throughout the system as unique for this session, at this point
        // sessions are uniquely identified by the combination application package
        // name and this identifier.
        session = new Session.Builder()
                .setName("Workout Running")
                .setIdentifier("com.talbefen.moveon_android")
                .setDescription("Workout")
                .setActivity(FitnessActivities.RUNNING)
                .setStartTime(startTime.getTime(), TimeUnit.MILLISECONDS)
                .build();

        // Invoke the Sessions API to start the session with Google Fit
        Fitness.getSessionsClient(context, getGoogleAccount(context))
                .startSession(session)
                .addOnSuccessListener(aVoid -> {
                    Log.i(TAG, "Session started successfully!");
                }).addOnFailureListener(e -> {
            Log.w(TAG, "There was an error starting the session", e);
        });
    }

    /**
     * session is null until startSession has run, so that call must come first.
     */
    private void stopSession(Context context) {
        Fitness.getSessionsClient(context, getGoogleAccount(context))
                .stopSession(session.getIdentifier())
                .addOnSuccessListener(dataSets -> {
                    Log.i(TAG, "Session stopped successfully!");
                })
                .addOnFailureListener(e -> {
                    Log.w(TAG, "There was an error stopping the session", e);
                });
    }

    /**
     * In order to implement a dashboard of the user's daily step count, you can use readDailyTotal() to get a DataSet containing a single data point holding the total step count for the current day.
     * The returned dataset contains a single DataPoint of type TYPE_STEP_COUNT_DELTA.
     * Each day's step count information is represented as a separate dataset.
     */
    public void readDailyData(Context context, ActionListenerCallback actionListenerCallback) {
        // Ignores startTime and endTime and always reads the current day's total.
        Fitness.getHistoryClient(context, getGoogleAccount(context))
                .readDailyTotal(DataType.AGGREGATE_STEP_COUNT_DELTA)
                .addOnFailureListener(
                        e -> {
                            Log.e(TAG, "There was a problem reading Fit data.", e);
                            if (actionListenerCallback != null) {
                                actionListenerCallback.onFailureListener(e);
                            }
                        }
                ).addOnSuccessListener(
                dataSet -> {
                    WorkoutData workoutData = new WorkoutData();
                    // A null or empty data set still reports success, with WorkoutData's default
                    // steps.
                    if (dataSet != null && !dataSet.isEmpty()) {
                        // Only the first data point is read, since the daily total is one point.
                        workoutData.setSteps(dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());
                    }
                    if (actionListenerCallback != null) {
                        actionListenerCallback.onSuccessListener(workoutData);
                    }
                }
        );

    }


    /**
     * Results are delivered on the Task listeners' thread.
     */
    public interface ActionListenerCallback {
        void onSuccessListener(WorkoutData workoutData);

        void onFailureListener(Exception e);
    }


}
