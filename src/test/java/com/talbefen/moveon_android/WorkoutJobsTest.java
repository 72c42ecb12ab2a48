/*
 * Tests the workout screens as a member uses them, with Robolectric and a live server reached
 * through TestSupport. Each test first sets up its data over HTTP: it creates a member, registers
 * runs and posts results. It then builds MainActivity or another screen, clicks its views, sends
 * simulated GPS fixes and builds each next screen from the intent the last one started, passing
 * results back with receiveResult. The tests share mMain, the mFixTime clock, the WorkoutManager
 * singleton and the stored C.Key.LOCATION session. Before each test the FileProvider roots are
 * rebuilt, and after it Fit tracking and the slider's auto cycle are stopped.
 */
package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.after;
import static com.talbefen.moveon_android.TestSupport.get;
import static com.talbefen.moveon_android.TestSupport.json;
import static com.talbefen.moveon_android.TestSupport.message;
import static com.talbefen.moveon_android.TestSupport.newMember;
import static com.talbefen.moveon_android.TestSupport.prefs;
import static com.talbefen.moveon_android.TestSupport.press;
import static com.talbefen.moveon_android.TestSupport.registerRun;
import static com.talbefen.moveon_android.TestSupport.text;
import static com.talbefen.moveon_android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.CountDownTimerActivity;
import com.talbefen.moveon_android.activity.LeaderBoardSelectEventActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.ManualSubmissionActivity;
import com.talbefen.moveon_android.activity.ShareWorkoutActivity;
import com.talbefen.moveon_android.activity.WorkOutSummaryActivity;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.activity.profile.WorkOutFilterActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.fragment.CommunityFragment;
import com.talbefen.moveon_android.fragment.LeaderBoardFragment;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.FilterBean;
import com.talbefen.moveon_android.model.beans.LeaderBoardBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;
import com.talbefen.moveon_android.model.beans.WorkoutV2Bean;
import com.talbefen.moveon_android.service.GoogleFitController;
import com.talbefen.moveon_android.workout.WorkoutCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The workout jobs as a member does them: recording on the workout tab, starting from the event
 * slider, the summary and its submission, sharing, manual submission, history and leaderboards.
 * The phone has Play services (answered by the shadow below); its GPS gives fixes through the
 * location shadows; the server is the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkoutJobsTest.PlayServices.class,
        instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class WorkoutJobsTest {

    /** A phone with Play services installed. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Robolectric calls this in place of the library method for every GoogleApiAvailability in
         * the test.
         */
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so the app sees Play services as present and ready.
            return 0;
        }
    }

    /**
     * Start point of every simulated fix; fix() and metres() measure offsets due north of it, so
     * the longitude never changes.
     */
    static final double LAT = 3.139, LNG = 101.6869;
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Wall-clock stamp of the last fix; fix() adds 60000 before using it, so the first fix is
     * stamped one minute after the test object was made.
     */
    long mFixTime = System.currentTimeMillis();
    /**
     * Set by openTab or directly by a test; stays null in tests that never open the main screen,
     * which stopSliders checks.
     */
    MainActivity mMain;

    /**
     * Each test has its own data folder, while FileProvider keeps the roots it first saw and the
     * app's temp folder is that of the run's first Application: the roots are set up again here.
     */
    @Before
    public void fileProviderRoots() throws ReflectiveOperationException {
        // FileProvider's static sCache keeps one path strategy per authority; emptying it makes
        // the next getUriForFile build the roots again from the context it is given.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A context whose cache folder is the parent of UFileProvider.TEMP_DIR, so roots built
        // from the cache folder point where the temp folder really is for this run.
        Context tempRoot = new ContextWrapper(app) {
            @Override
            public File getCacheDir() {
                return new File(UFileProvider.TEMP_DIR).getParentFile();
            }
        };
        // Called only so the cache is filled from tempRoot; the returned Uri is not used.
        FileProvider.getUriForFile(tempRoot, "com.talbefen.moveon_android.provider", new File(UFileProvider.TEMP_DIR));
    }

    /**
     * GoogleFitController is a singleton, so Fit tracking left on would carry into the next test.
     */
    @After
    public void stopSliders() {
        // The slider's auto cycle keeps posting to the main looper, which the next test's idle
        // calls would otherwise keep running.
        GoogleFitController.getInstance().setTrackingWithFit(false);
        if (mMain != null)
            ((SliderLayout) tab().mRootView.findViewById(R.id.slider)).stopAutoCycle();
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void recordARunAndOfferItAgainAfterARestart() {
        openTab(1, "runner@example.com", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Picks running; the stop below then reports category "running" and code 100.
        click(R.id.ivRunning);
        // not signed in to Google Fit: the member picks GPS only
        latestDialog().findViewById(R.id.btnGPS).performClick();
        // Runs the countdown screen to its end and passes its result back to the tab, which starts
        // recording.
        startCountdownAndGo();
        assertTrue(MainActivity.isRunning);
        assertEquals(View.VISIBLE, tab().mRootView.findViewById(R.id.llWorkoutActivity).getVisibility());

        // Each fix is one more minute of recording. The 50 m fix is dropped, so six points are
        // kept: 0, 100, 300, 6300, 400 and 500.
        fix(0, 5);
        fix(100, 5);
        fix(200, 50);       // too inaccurate
        fix(300, 5);
        fix(6300, 5);       // a jump of 6 km: kept as an invalid point adding nothing
        click(R.id.btnOk);  // pause
        assertEquals(View.VISIBLE, tab().mRootView.findViewById(R.id.llRunPause).getVisibility());
        // Sent while paused; it is not among the six points counted below.
        fix(300, 5);        // no fixes are taken while paused
        click(R.id.ivPlay);
        fix(400, 5);        // 6 km back: invalid again
        fix(500, 5);
        LocationBean bean = WorkoutManager.get().getLocationBean();
        assertEquals(6, bean.getData().size());
        // Worked trace: 0→100→300 adds metres(300), about 300 m. The jumps to 6300 and back to 400
        // add nothing, but 400 becomes the point the next step starts from, so 400→500 adds
        // metres(500) − metres(400), about 100 m. The total is about 400 m.
        double total = metres(300) + metres(500) - metres(400);
        assertEquals(total, bean.getTotalDistance(), 0.01);
        View live = tab().mRootView.findViewById(R.id.llWorkoutActivity);
        // The live view shows kilometres in the locale's number format, here about 0.4.
        assertEquals(UFormat.decimalSeperator(total / 1000), ((TextView) live.findViewById(R.id.tvDistance)).getText().toString());

        // Stopping starts the summary screen: Mode 0 is the fresh-recording summary and Code 100
        // is the running result code.
        click(R.id.ivStop);
        Intent summary = shadowOf(mMain).getNextStartedActivity();
        assertEquals(WorkOutSummaryV2Activity.class.getName(), summary.getComponent().getClassName());
        assertEquals(0, summary.getIntExtra("Mode", -1));
        assertEquals(100, summary.getIntExtra("Code", -1));
        SubmitVirtualRunRequest request = WorkoutManager.get().getWorkoutRequest();
        assertEquals("running", request.getCategory());
        // The request holds kilometres, while LocationBean holds metres.
        assertEquals(total / 1000, request.getDistance(), 0.0001);
        // seven fixes a recording minute apart: active time 7 min
        assertEquals(7 * 60, request.getDuration() / 1000, 2);
        // km/h from km and milliseconds; about 0.4 km over 420 000 ms (0.1167 h) gives about 3.43
        // km/h.
        double speed = request.getDistance() / (request.getDuration() / 3600000.0);
        assertEquals(speed, request.getAverageSpeed(), 0.0001);
        // member 1: male, 172 cm, 68 kg, born 1 Jan 1990
        int calories = (int) WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68f, new Date(631152000000L),
                WorkoutCalculator.Gender.MALE, request.getDuration() / 1000, (float) speed);
        // Keeps the equality below from passing on two zeros.
        assertTrue(calories > 20);
        assertEquals(calories, (int) request.getCalories());
        // The route is JSON that starts with the first fix, which lies exactly at LAT.
        assertTrue(request.getRoute().contains("\"location\":[{\"lat\":3.139"));

        // the app is closed before the summary is submitted, then opened again
        WorkoutManager.reset();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.getController().setCurrentItem(1);
        // Two seconds of looper time let the tab's delayed work run before it shows the offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog offer = latestDialog();
        assertEquals(app.getString(R.string.previous_session_submission_message), message(offer));
        // Accepting the offer opens the stored workout's summary again, with the same code and
        // distance.
        press(offer, Dialog.BUTTON_POSITIVE);
        summary = shadowOf(mMain).getNextStartedActivity();
        assertEquals(100, summary.getIntExtra("Code", -1));
        assertEquals(total / 1000, WorkoutManager.get().getWorkoutRequest().getDistance(), 0.0001);
    }

    @Test
    public void stopWhileTrackingWithGoogleFit() {
        openTab(1, "runner@example.com", Manifest.permission.ACCESS_FINE_LOCATION);
        // Hands the tab request code 101 with RESULT_OK directly, with no clicks; the stop below
        // gives a cycling request and code 101.
        tab().onActivityResult(101, Activity.RESULT_OK, null);
        // signed in to Google Fit, whose steps the Fit stand-in holds none of
        GoogleFitController.getInstance().setTrackingWithFit(true);
        // The Fit reading window starts now, with no steps in it.
        GoogleFitController.getInstance().setStartTime(new Date());
        // Two fixes 250 m apart give the distance asserted below, even while Fit tracking is on.
        fix(0, 5);
        fix(250, 5);
        click(R.id.ivStop);
        // Lets the work posted by the stop finish before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        SubmitVirtualRunRequest request = WorkoutManager.get().getWorkoutRequest();
        assertEquals("cycling", request.getCategory());
        assertEquals(metres(250) / 1000, request.getDistance(), 0.0001);
        // Calories are still worked out without any Fit steps.
        assertTrue(request.getCalories() > 0);
        assertEquals(101, shadowOf(mMain).getNextStartedActivity().getIntExtra("Code", -1));
    }

    @Test
    public void stopWithGoogleFitWhenTheProfileHasNoHeight() {
        openTab(1, "runner@example.com", Manifest.permission.ACCESS_FINE_LOCATION);
        tab().onActivityResult(101, Activity.RESULT_OK, null);
        // A profile with an empty height, to check that the stop does not fail when the calorie
        // inputs are incomplete.
        Warehouse.getInstance().setProfileResp(UGson.reflect("{\"viewAObject\":{\"member\":{\"height\":\"\",\"weight\":\"68\",\"gender\":\"male\"}}}", ProfileResp.class));
        GoogleFitController.getInstance().setTrackingWithFit(true);
        GoogleFitController.getInstance().setStartTime(new Date());
        click(R.id.ivStop);
        shadowOf(Looper.getMainLooper()).idle();
        // the workout stops all the same, with no calories
        assertEquals(0, (int) WorkoutManager.get().getWorkoutRequest().getCalories());
        assertEquals(101, shadowOf(mMain).getNextStartedActivity().getIntExtra("Code", -1));
    }

    @Test
    public void withoutEventsTheSliderKeepsOnePlaceholder() {
        // Signs in a member registered for no runs; openTab with a null email keeps this session.
        newMember("No Event Member");
        openTab(1, null);
        // Asking again must not add a second placeholder slide.
        tab().getUpcomingEvent(); // the list is asked for again, as on a return to the screen
        shadowOf(Looper.getMainLooper()).idle();
        SliderLayout slider = tab().mRootView.findViewById(R.id.slider);
        // setCurrentPosition throws IllegalStateException for a position the slider does not have,
        // which proves there is only one slide.
        assertThrows(IllegalStateException.class, () -> slider.setCurrentPosition(1, false)); // no second slide
    }

    @Test
    public void startFromTheUpcomingEventSlider() {
        // Two registered runs (ids 1 and 2) and one joined competition (id 1) put three events on
        // the slider, found below by name.
        String key = newMember("Slider Member");
        registerRun(key, 1, 101);
        registerRun(key, 2, 201);
        TestSupport.post(C.URL.App.SAVE_PARTICIPANT, json("competitionId", 1), key);
        openTab(1, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SliderLayout slider = tab().mRootView.findViewById(R.id.slider);
        // openSlide reads each slide's bean from its bundle under "Object", so it must be loaded
        // before the search.
        TestSupport.idleUntil(() -> slider.getCurrentSlider().getBundle().get("Object") != null);

        openSlide(slider, "Sunrise Virtual Run");
        Dialog tnc = latestDialog();
        assertEquals("Sunrise Virtual Run", ((TextView) tnc.findViewById(R.id.tvTitle)).getText().toString());
        // Registering before the terms are ticked shows only the error toast and opens no dialog.
        tnc.findViewById(R.id.llRegister).performClick();
        assertEquals(app.getString(R.string.error_workout_tnc), ShadowToast.getTextOfLatestToast());
        tnc.findViewById(R.id.cbTnc).performClick();
        tnc.findViewById(R.id.llRegister).performClick();
        latestDialog().findViewById(R.id.btnGPS).performClick();
        startCountdownAndGo();
        // The run's slide starts a running workout, code 100.
        assertEquals(100, WorkoutManager.get().getLocationBean().getResultCode());

        // the cycling virtual run's slide starts a ride (101)
        assertEquals(101, startFromSlide(slider, "Pedal Week Virtual Ride"));

        // a competition starts as one (110) with its id in the request
        assertEquals(110, startFromSlide(slider, "Speed 5K Race"));
        assertEquals(1, (int) WorkoutManager.get().getLocationBean().getSubmitRequest().getCompetitionId());

        // another kind of event that has begun asks for the green light, then starts by its sport
        tab().mWorkoutCtrl.showTncDialog(UGson.reflect("{\"id\":2,\"name\":\"Ride\",\"eventType\":\"EVENT\",\"type\":\"cycling\"}", WorkoutV2Bean.class));
        latestDialog().findViewById(R.id.cbTnc).performClick();
        latestDialog().findViewById(R.id.llRegister).performClick();
        // The GPS/Fit choice shows only after the register step's work finishes, so the test waits
        // for its button instead of reading the dialog at once.
        TestSupport.idleUntil(() -> latestDialog().findViewById(R.id.btnGPS) != null);
        latestDialog().findViewById(R.id.btnGPS).performClick();
        startCountdownAndGo();
        assertEquals(101, WorkoutManager.get().getLocationBean().getResultCode());
    }

    @Test
    public void reviewSubmitAndShareAWorkout() {
        String key = newMember("Summary Member");
        registerRun(key, 1, 101);
        registerRun(key, 2, 201);
        // The camera permission and the storage permission are granted so that sharing goes
        // straight to the camera intent.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a recording left with nothing covered is refused before anything is sent
        openSummary(0).findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.label_c_error_distance), message(latestDialog()));

        WorkOutSummaryV2Activity summary = openSummary(5.25);
        RecyclerView runs = summary.findViewById(R.id.RecyclerView);
        // Of the two registered runs only the running one is listed, since the summary's category
        // is running.
        TestSupport.idleUntil(() -> rows(runs) == 1);
        assertEquals("Sunrise Virtual Run", text(runs.getChildAt(0), R.id.tvEvent));
        summary.findViewById(R.id.btnSubmit).performClick();
        // Waits on the server reply that ends in the success dialog.
        TestSupport.idleUntil(() -> message(latestDialog()).equals(app.getString(R.string.workout_submit_success)));
        // History is newest first, so index 0 is the workout just submitted, tied to run 1.
        JsonObject saved = history(key).get(0).getAsJsonObject();
        assertEquals(5.25, saved.get("distance").getAsDouble(), 0);
        assertEquals("[1]", saved.get("virtualRunIds").toString());
        // A successful submission removes the stored session, so no resume offer follows.
        assertFalse(prefs().contains(C.Key.LOCATION));

        // share: a photo from the camera under the summary's figures
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        Intent camera = shadowOf(summary).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a 40×30 JPEG to the file the summary sent the camera to.
        takePhoto(WorkOutSummaryV2Activity.tempFile);
        // The result data is null; the summary reads the picture from tempFile itself.
        shadowOf(summary).receiveResult(camera, Activity.RESULT_OK, null);
        Intent shareScreen = shadowOf(summary).getNextStartedActivity();
        ShareWorkoutActivity share = Robolectric.buildActivity(ShareWorkoutActivity.class, shareScreen).setup().get();
        // 1 800 000 ms from openSummary is 30 minutes, shown as 00:30:00.
        assertEquals("5.25 km", text(share.getWindow().getDecorView(), R.id.tvShareDistance));
        assertEquals("00:30:00", text(share.getWindow().getDecorView(), R.id.tvShareDuration));
        share.findViewById(R.id.btnShareWorkoutImage).performClick();
        // The share button starts a chooser that wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared through FileProvider, which depends on the roots rebuilt in
        // fileProviderRoots.
        assertEquals("content", picture.getScheme());
    }

    @Test
    public void submitAResultManuallyWithAPhoto() {
        String key = newMember("Manual Member");
        registerRun(key, 1, 101);
        registerRun(key, 2, 201);
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ManualSubmissionActivity manual = Robolectric.buildActivity(ManualSubmissionActivity.class).setup().get();
        // The run lists load from the server; the cycling reply is checked as the last one needed.
        TestSupport.idleUntil(() -> manual.getCyclingResp() != null);
        RecyclerView runs = manual.findViewById(R.id.RecyclerView);
        // Called for its layout pass only, so that child 0 exists.
        rows(runs);
        assertEquals("Sunrise Virtual Run", text(runs.getChildAt(0), R.id.tvEvent));
        // Choosing cycling lists the ride (run 2) in place of the run.
        manual.findViewById(R.id.rbCycling).performClick();
        rows(runs);
        assertEquals("Pedal Week Virtual Ride", text(runs.getChildAt(0), R.id.tvEvent));
        type(manual, R.id.etDistance, "12.5");
        type(manual, R.id.etMinutes, "45");
        type(manual, R.id.etCalories, "350");
        manual.findViewById(R.id.btnSubmit).performClick();
        // Distance, minutes and calories are filled in, but without a date the form is refused
        // before it is sent.
        assertEquals(app.getString(R.string.label_c_error_date), message(latestDialog()));

        manual.findViewById(R.id.etDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is the newest fragment; its positive action accepts the date it opens
        // on.
        Fragment picker = manual.getSupportFragmentManager().getFragments().get(manual.getSupportFragmentManager().getFragments().size() - 1);
        ((androidx.fragment.app.DialogFragment) picker).getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        manual.findViewById(R.id.flPhoto).performClick();
        // In the photo source dialog, the positive button is the camera and the negative button,
        // used below, is the gallery.
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        Intent camera = shadowOf(manual).getNextStartedActivity();
        takePhoto(ManualSubmissionActivity.mTempFile);
        shadowOf(manual).receiveResult(camera, Activity.RESULT_OK, null);
        // then a large photo from the gallery, which goes up resized
        manual.findViewById(R.id.flPhoto).performClick();
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
        Intent gallery = shadowOf(manual).getNextStartedActivity();
        File large = new File(app.getCacheDir(), "large.jpg");
        // A 2560×1920 JPEG in the app cache, returned below as a file Uri the way a gallery picker
        // returns a Uri.
        takePhoto(large, 2560, 1920);
        shadowOf(manual).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(large)));
        // The gallery picture is at index 0, and the server keeps one photo, so picking again
        // replaces the camera picture.
        byte[] sent = Base64.decode(manual.getController().getSubmissionReq().getPhotos().get(0).getBase64EncodedFile(), Base64.DEFAULT);
        // Worked case: the 2560-wide picture is sent 1280 wide, half its width.
        assertEquals(1280, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        // after() waits for the confirmation dialog that the submit brings up; pressing its
        // positive button sends the form and closes the screen.
        press(after(() -> manual.findViewById(R.id.btnSubmit).performClick()), Dialog.BUTTON_POSITIVE);
        assertTrue(manual.isFinishing());
        JsonObject saved = history(key).get(0).getAsJsonObject();
        assertEquals("cycling", saved.get("category").getAsString());
        assertEquals(12.5, saved.get("distance").getAsDouble(), 0);
        // 45 minutes is sent as 2 700 000 ms.
        assertEquals(45 * 60000, saved.get("duration").getAsLong());
        assertEquals("[2]", saved.get("virtualRunIds").toString());
        assertEquals(1, saved.getAsJsonArray("photoUrl").size());
    }

    @Test
    public void historyLevelFilterAndAPastWorkout() {
        String key = newMember("History Member");
        registerRun(key, 1, 101);
        // Two earlier results: 20 km cycling with no run and no route, then 60.5 km running for
        // run 1 with a two-point route.
        submit(key, "cycling", 20, 120000, "[]", "[]");
        submit(key, "running", 60.5, 60000, "[1]", "{\"location\":[{\"lat\":3.1,\"lng\":101.6},{\"lat\":3.2,\"lng\":101.7}]}");
        // meanwhile a recording goes on, which the past workout must leave alone
        LocationBean live = new LocationBean().setSubmitRequest(new SubmitVirtualRunRequest().setCategory("running"));
        live.getData().add(new LocationBean.LocationItem().setLatitude(LAT).setLongitude(LNG).setValidPoint(true));
        WorkoutManager.get().setLocationBean(live);
        prefs().edit().putString(C.Key.LOCATION, UGson.flatten(live)).commit();

        openTab(1, null);
        // The level comes from the server's totals and arrives after the tab is shown.
        TestSupport.idleUntil(() -> text(tab().mRootView, R.id.tvAccountLevel).equals("Level 2"));
        click(R.id.cvWorkoutLevel);
        WorkOutHistoryActivity history = Robolectric.buildActivity(WorkOutHistoryActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.RecyclerView);
        TestSupport.idleUntil(() -> rows(list) == 2 && text(history.getWindow().getDecorView(), R.id.tvAccountLevel).equals("Level 2"));
        // Each distance left plus the distance done is a round figure: 60.50 + 139.50 = 200 km
        // running, and 20 + 580 = 600 km cycling.
        assertEquals("139.50 km to level 3", text(history.getWindow().getDecorView(), R.id.tvRunningDistanceLeft));
        assertEquals("580.00 km to level 3", text(history.getWindow().getDecorView(), R.id.tvCyclingDistanceLeft));
        // Newest first: the running result was posted after the cycling one.
        assertEquals("Running", text(list.getChildAt(0), R.id.tvWorkout));

        // filter by the joined event (140), picked from the joined events (141)
        history.findViewById(R.id.btnFilter).performClick();
        Intent toFilter = shadowOf(history).getNextStartedActivity();
        WorkOutFilterActivity filter = Robolectric.buildActivity(WorkOutFilterActivity.class, toFilter).setup().get();
        TestSupport.idleUntil(() -> !filter.joinedEventList.isEmpty());
        filter.findViewById(R.id.llFilterCategory).performClick();
        ((ViewGroup) latestDialog().findViewById(R.id.llPeriod)).getChildAt(3).performClick();
        assertEquals("Sunrise Virtual Run", text(filter.getWindow().getDecorView(), R.id.tvEventFilter));
        filter.findViewById(R.id.llFilterEventJoined).performClick();
        Intent toPicker = shadowOf(filter).getNextStartedActivity();
        LeaderBoardSelectEventActivity picker = Robolectric.buildActivity(LeaderBoardSelectEventActivity.class, toPicker).setup().get();
        RecyclerView events = picker.findViewById(R.id.rvCategory);
        rows(events);
        events.getChildAt(0).findViewById(R.id.llCategory).performClick();
        // Each screen here is built on its own, so a screen's result is handed to the screen that
        // started it by hand, as the system would.
        shadowOf(filter).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        filter.findViewById(R.id.btnApplyFilter).performClick();
        shadowOf(history).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only the running result for run 1 matches the filter.
        TestSupport.idleUntil(() -> rows(list) == 1);

        // a past workout opens read-only with its own route
        list.getChildAt(0).findViewById(R.id.llWorkoutList).performClick();
        Intent toSummary = shadowOf(history).getNextStartedActivity();
        // Code 121 opens a past workout's summary, not a fresh recording.
        assertEquals(121, toSummary.getIntExtra("Code", -1));
        WorkOutSummaryV2Activity summary = Robolectric.buildActivity(WorkOutSummaryV2Activity.class, toSummary).setup().get();
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals("60.50", text(summary.getWindow().getDecorView(), R.id.tvDistance));
        // The polyline is built from the stored route's two points, not from the live recording.
        assertEquals(2, summary.getController().getMapCtrl().getPolylineOptions().getPoints().size());
        // The toolbar's ImageButton is its navigation button; clicking it closes the summary.
        for (int i = 0; i < summary._Toolbar.getChildCount(); i++)
            if (summary._Toolbar.getChildAt(i) instanceof ImageButton)
                summary._Toolbar.getChildAt(i).performClick();
        assertTrue(summary.isFinishing());
        // Closing a past workout leaves the same live LocationBean, its one point and its prefs
        // entry untouched.
        assertSame(live, WorkoutManager.get().getLocationBean());
        assertEquals(1, live.getData().size());
        assertTrue(prefs().contains(C.Key.LOCATION));

        // the first summary screen shows the past workout's own date too
        WorkOutSummaryActivity first = Robolectric.buildActivity(WorkOutSummaryActivity.class, toSummary).setup().get();
        // The expected date comes from the endDate of the history bean carried by the intent, in
        // this format and the default locale.
        long ended = ((WorkoutHistoryBean) toSummary.getSerializableExtra("Object")).getEndDate();
        assertEquals(new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault()).format(new Date(ended)), text(first.getWindow().getDecorView(), R.id.tvDate));
    }

    @Test
    public void historyAndItsFilterStartTheMonthAtMidnight() {
        String key = newMember("Early Member");
        // Midnight today, then moved to the 1st, giving midnight at the start of this month.
        Calendar first = UDateTime.setTimeToBeginningOfDay(Calendar.getInstance());
        first.set(Calendar.DATE, 1);
        submit(key, "running", 5, 60000, "[]", "[]", first.getTimeInMillis() + 90000); // started half a minute into the 1st
        WorkOutHistoryActivity history = Robolectric.buildActivity(WorkOutHistoryActivity.class).setup().get();
        // The workout is listed, so the default history range takes in the first seconds of the
        // 1st.
        TestSupport.idleUntil(() -> rows(history.findViewById(R.id.RecyclerView)) == 1);
        WorkOutFilterActivity filter = Robolectric.buildActivity(WorkOutFilterActivity.class).setup().get();
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // The filter's default start is exactly that midnight, not the time of day the test runs.
        assertEquals(first.getTimeInMillis(), (long) ((FilterBean) shadowOf(filter).getResultIntent().getSerializableExtra("filterParam")).getStartDate());
    }

    @Test
    public void leaderboardsByPeriodAndByEvent() {
        String key = newMember("Board Leader");
        registerRun(key, 1, 101);
        registerRun(key, 2, 201);
        // 900 km on run 1 puts the member first in both boards.
        submit(key, "running", 900, 60000, "[1]", "[]");
        // A static field, so an event chosen in an earlier test would otherwise carry over.
        CommunityFragment.selectedEvent = null;
        openTab(3, null);
        LeaderBoardFragment board = null;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments())
            if (f instanceof LeaderBoardFragment)
                board = (LeaderBoardFragment) f;
        // Child 0 is the running board and child 2 is the event board.
        View running = board.getChildFragmentManager().getFragments().get(0).getView();
        CommunityFragment events = (CommunityFragment) board.getChildFragmentManager().getFragments().get(2);
        TestSupport.idleUntil(() -> text(running, R.id.tvFirstName).equals("Board Leader")
                && text(events.getView(), R.id.tvFirstName).equals("Board Leader"));
        assertEquals("1", text(running, R.id.tvMyRanking));
        assertEquals("900.00", text(running, R.id.tvMyDistance));
        assertEquals(View.VISIBLE, events.getView().findViewById(R.id.cvTotalDistanceInEvent).getVisibility());

        // another period: the dialog lists all but the last
        running.findViewById(R.id.cvFilter).performClick();
        ViewGroup periods = latestDialog().findViewById(R.id.llPeriod);
        assertEquals(4, periods.getChildCount());
        // The first row is the daily period, shown as filter_daily once confirmed.
        periods.getChildAt(0).performClick();
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.filter_daily), text(running, R.id.tvFilter));
        TestSupport.idleUntil(() -> text(running, R.id.tvMyRanking).equals("1"));

        // another joined event, from the picker (150)
        events.getView().findViewById(R.id.cvFilter).performClick();
        Intent toPicker = shadowOf(mMain).getNextStartedActivity();
        LeaderBoardSelectEventActivity picker = Robolectric.buildActivity(LeaderBoardSelectEventActivity.class, toPicker).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvCategory);
        // The picker lists the two joined events; row 1 is the ride.
        assertEquals(2, rows(list));
        list.getChildAt(1).findViewById(R.id.llCategory).performClick();
        shadowOf(mMain).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Pedal Week Virtual Ride", text(events.getView(), R.id.tvFilter));
        // The member has no ride result, so the event board hides its own ranking card.
        TestSupport.idleUntil(() -> events.getView().findViewById(R.id.cvMyRanking).getVisibility() == View.GONE);

        // a row that showed a member's photo, bound again to a member without one, shows the avatar
        ((CommunityFragment) board.getChildFragmentManager().getFragments().get(0)).mController.setCommunityAdapter(new Gson().fromJson(
                "{listAll:[{name:'First'},{name:'Pictured',photoURL:'" + C.HOST + "/images/p.png'},{name:'Plain'}]}", LeaderBoardBean.class));
        RecyclerView rows = running.findViewById(R.id.RecyclerView);
        TestSupport.idleUntil(() -> rows.getChildCount() == 2);
        ImageView photo = rows.getChildAt(0).findViewById(R.id.ivProfile);
        // The width of the avatar bitmap tells the avatar apart from a loaded photo.
        int avatar = ((BitmapDrawable) app.getDrawable(R.mipmap.ic_action_avatar)).getBitmap().getWidth();
        TestSupport.idleUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != avatar);
        // Binding row 0's holder to position 1 does what recycling would do to a row that showed a
        // photo.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(rows.getChildAt(0)), 1);
        assertEquals(avatar, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    // ---- what a device and a member do ------------------------------------------------------

    private WorkOutFragment tab() {
        return mMain.getController().getWorkOutFragment();
    }

    private void grant(String... permissions) {
        // Granted on the shadow application, so checks from every screen see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Opens the main screen on a tab, signed in as email (null: as already signed in). */
    private void openTab(int position, String email, String... permissions) {
        // Permissions are granted before the activity is built, so the tab never asks for them.
        grant(permissions);
        if (email != null)
            TestSupport.signIn(email, "password123");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab needs the workout categories and the profile loaded before it is selected; both
        // come from the server after setup.
        TestSupport.idleUntil(() -> Warehouse.getInstance().getConstantKeyItem().getCategoryWorkout() != null
                && Warehouse.getInstance().getProfileResp().getViewAObject() != null);
        mMain.getController().setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Clicks a view on the workout tab, then runs what the click posted.
        tab().mRootView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The summary of a half-hour run as the workout tab leaves it (WorkoutManager and the saved session). */
    private WorkOutSummaryV2Activity openSummary(double km) {
        // A half-hour run: the average speed is km × 2, so 5.25 km gives 10.5 km/h; the route
        // holds no points.
        SubmitVirtualRunRequest request = new SubmitVirtualRunRequest().setCategory("running").setStartDate(System.currentTimeMillis() - 1800000)
                .setEndDate(System.currentTimeMillis()).setDistance(km).setDuration(1800000).setAverageSpeed(km * 2).setCalories(300).setRoute("{\"location\":[]}");
        LocationBean bean = new LocationBean().setSubmitRequest(request);
        // 100 is the running result code that the summary's intent also carries.
        bean.setResultCode(100);
        // The manager is cleared before the bean is set, and the bean is also stored in prefs, as
        // a stopped recording leaves both.
        WorkoutManager.reset();
        WorkoutManager.get().setLocationBean(bean);
        prefs().edit().putString(C.Key.LOCATION, UGson.flatten(bean)).commit();
        // Mode 0 with Code 100 is the same intent the tab starts after a recording.
        return Robolectric.buildActivity(WorkOutSummaryV2Activity.class,
                new Intent(app, WorkOutSummaryV2Activity.class).putExtra("Mode", 0).putExtra("Code", 100)).setup().get();
    }

    /** Taps the slide of the upcoming event of that name. */
    private static void openSlide(SliderLayout slider, String name) {
        // Steps through positions 0, 1, 2… until the name matches; there is no limit, so the name
        // must be on the slider.
        for (int i = 0; !name.equals(((WorkoutV2Bean) slider.getCurrentSlider().getBundle().get("Object")).getName()); i++)
            slider.setCurrentPosition(i, false);
        // Tapping the slide opens the event's terms dialog.
        slider.getCurrentSlider().getView().performClick();
    }

    /** The slide's terms ticked, registered, GPS only: the code the live workout starts with. */
    private int startFromSlide(SliderLayout slider, String name) {
        openSlide(slider, name);
        // Each step opens the next dialog, so latestDialog is read again every time.
        latestDialog().findViewById(R.id.cbTnc).performClick();
        latestDialog().findViewById(R.id.llRegister).performClick();
        latestDialog().findViewById(R.id.btnGPS).performClick();
        startCountdownAndGo();
        return WorkoutManager.get().getLocationBean().getResultCode();
    }

    /** Rows a list shows once laid out. */
    private static int rows(RecyclerView list) {
        // Fifty milliseconds of looper time lets the list lay out; getChildCount counts only the
        // rows laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildCount();
    }

    /** The 3-2-1 screen the tab asked for runs to its end and answers the tab. */
    private void startCountdownAndGo() {
        // The tab must have started the countdown screen last, or the class check fails.
        Intent countdown = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CountDownTimerActivity.class.getName(), countdown.getComponent().getClassName());
        CountDownTimerActivity timer = Robolectric.buildActivity(CountDownTimerActivity.class, countdown).setup().get();
        // The countdown finishes itself once it has run; the result code it sets is passed back
        // with no data.
        TestSupport.idleUntil(timer::isFinishing);
        shadowOf(mMain).receiveResult(countdown, shadowOf(timer).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix metres north of the start, a recording minute after the last one. */
    private void fix(double metresNorth, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is about 111 195 m, so 300 m north adds about 0.002698°.
        location.setLatitude(LAT + metresNorth / 111195.0);
        location.setLongitude(LNG);
        location.setAccuracy(accuracy);
        // Each fix is stamped one minute after the last, matching the minute the looper is moved
        // on below.
        location.setTime(mFixTime += 60000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to the listeners the app registered with the shadowed LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // A minute of looper time per fix, so the tab's timers keep pace with the fix stamps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    /** The distance a device measures from the start to a point metres north. */
    private static double metres(double metresNorth) {
        float[] result = new float[1];
        // Uses the same distanceBetween the device uses, so expected totals match to 0.01 m
        // instead of the nominal metres north.
        Location.distanceBetween(LAT, LNG, LAT + metresNorth / 111195.0, LNG, result);
        return result[0];
    }

    /** The camera app writes its picture where the app asked. */
    private static void takePhoto(File file) {
        // A small 40×30 picture, enough to be decoded and sent.
        takePhoto(file, 40, 30);
    }

    private static void takePhoto(File file, int width, int height) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90, like a camera picture.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog latestDialog() {
        // Unlike TestSupport.alert, this may return the loader.
        return ShadowDialog.getLatestDialog();
    }

    /** A result submitted earlier, ended a minute ago. */
    private static void submit(String key, String category, double km, long duration, String runIds, String route) {
        // Ends one minute before now, so it falls in the current day and period.
        submit(key, category, km, duration, runIds, route, System.currentTimeMillis() - 60000);
    }

    private static void submit(String key, String category, double km, long duration, String runIds, String route, long endDate) {
        // runIds is raw JSON, such as "[1]", put into the body as an array.
        JsonObject body = JsonParser.parseString("{\"virtualRunIds\":" + runIds + "}").getAsJsonObject();
        body.addProperty("category", category);
        body.addProperty("distance", km);
        body.addProperty("duration", duration);
        body.addProperty("endDate", endDate);
        // The route is sent as a JSON string, not as a nested object.
        body.addProperty("route", route);
        TestSupport.post(C.URL.App.SUBMIT_VIRTUAL_RUN, body, key);
    }

    /** What the server holds of the member's workouts, newest first. */
    private static JsonArray history(String key) {
        // The server's list is under viewAObject.
        return get(C.URL.App.GET_WORKOUT_HISTORY, key).getAsJsonArray("viewAObject");
    }
}
