/*
 * Drives the app's own screens under Robolectric: the launcher with and without dynamic links, the
 * main lists and their filter card, the event calendar, the run, event, map and upcoming screens,
 * and the competition leaderboard, plus the filter and day-suffix rules underneath. Each test sets
 * up members or data through TestSupport, builds screens with Robolectric, and then waits with
 * TestSupport.idleUntil for the asynchronous loads before it asserts. Screens are chained by
 * reading the intent the previous screen started and building the next activity from it. The
 * helpers at the end turn rows, intents and calendar days into values the tests can compare.
 */
package com.talbefen.moveon_android.activity;

import static com.talbefen.moveon_android.AppStart.launch;
import static com.talbefen.moveon_android.AppStart.list;
import static com.talbefen.moveon_android.AppStart.text;
import static com.talbefen.moveon_android.TestSupport.json;
import static com.talbefen.moveon_android.TestSupport.newMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.TestSupport;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.event.EventCalendarActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.activity.event.UpcomingEventActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.VirtualRunDetailsResp;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Issue 7's launcher flow and issue 9's jobs: launch (dynamic links), browse, filter, calendar, details,
 * route map, upcoming events and the competition leaderboard, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LaunchAndBrowseJobsTest {

    @Test
    public void launcherSetsTheSessionHeaderAndOpensMainWithTheServersLists() {
        String apiKey = newMember("Launch Runner");
        // Clearing the header after creating the member means any apiKey found in the header
        // afterwards was put there by the launch.
        HAPI.mHeader = null;
        MainActivity main = launch(null);

        assertEquals(apiKey, HAPI.mHeader.get("apiKey"));
        // The flags are compared exactly, so main must carry clear-top and clear-task and no other
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags());
        // List 0 holds the virtual runs and list 1 the events. titles reads the rows in order, so
        // the server's order is part of the check.
        assertEquals(Arrays.asList("Sunrise Virtual Run", "Pedal Week Virtual Ride", "Harbour Half Marathon Virtual"), titles(list(main, 0)));
        assertTrue(text(list(main, 0), 0, R.id.tvDate).startsWith("Registration: "));
        // The third run has no registration date to show yet, so its date field carries this label
        // instead of the "Registration: " text seen on the first row.
        assertEquals("Coming Soon", text(list(main, 0), 2, R.id.tvDate));
        assertEquals(Arrays.asList("Lakeside Marathon", "Hill Trail Challenge"), titles(list(main, 1)));
        assertEquals("Green Hill", text(list(main, 1), 1, R.id.tvPlace));
    }

    @Test
    public void dynamicLinksStoreTheReferrerAndOpenTheSharedEvent() {
        // The preferences outlive each launch within the test, so each referrer check below sees
        // what the earlier links left.
        SharedPreferences prefs = TestSupport.prefs();
        launch(link("https://app-links.example/referralCode?invitedBy=MV7"));
        assertEquals("MV7", prefs.getString("ReferrerID", null));

        // A second link with a new inviter replaces the stored referrer. The link's event is
        // opened once and its share keys are consumed, so none remain in the preferences
        // afterwards.
        MainActivity main = launch(link("https://app-links.example/eventLink?invitedBy=MV9&eventCategory=event&eventId=2"));
        assertEquals("MV9", prefs.getString("ReferrerID", null));
        assertEquals(2, opened(main, EventDetailsActivity.class));
        assertFalse(prefs.contains("ShareEventType") || prefs.contains("ShareEventID"));

        // An empty invitedBy leaves the stored referrer as it was, while the virtual-run category
        // routes to the run details screen.
        main = launch(link("https://app-links.example/eventLink?invitedBy=&eventCategory=virtualRun&eventId=3"));
        assertEquals("MV9", prefs.getString("ReferrerID", null));
        assertEquals(3, opened(main, VirtualRunDetailsActivity.class));
    }

    @Test
    public void browsingRowsOpenTheirDetailsAndSharingEndsAtDynamicLinks() {
        newMember("Browse Runner");
        MainActivity main = launch(null);
        // Row 1 of the event list is Hill Trail Challenge, whose bean carries id 2.
        list(main, 1).getChildAt(1).findViewById(R.id.cvEvents).performClick();
        assertEquals(2, opened(main, EventDetailsActivity.class));

        list(main, 0).getChildAt(0).findViewById(R.id.cvEvents).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(1, ((VirtualRunBean) details.getSerializableExtra("Object")).getId());
        // The details screen is built from the captured intent, so it gets the same bean the row
        // click passed.
        VirtualRunDetailsActivity screen = Robolectric.buildActivity(VirtualRunDetailsActivity.class, details).setup().get();
        TestSupport.idleUntil(() -> "Sunrise Virtual Run".equals(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString()));
        // with a session the invite link goes to Firebase Dynamic Links, which needs Play services
        screen.findViewById(R.id.btnShareEvent).performClick();
        TestSupport.idleUntil(() -> "Failed to get referral code.".equals(ShadowToast.getTextOfLatestToast()));

        // opened without a bean: nothing loads, so no loader is left up, and share does nothing
        EventDetailsActivity bare = Robolectric.buildActivity(EventDetailsActivity.class).setup().get();
        // Every dialog shown so far is checked, so a progress dialog still up from any screen
        // fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        // These clicks have no outcome to assert. They only have to pass without an exception when
        // no bean was given.
        bare.findViewById(R.id.btnShareEvent).performClick();
        Robolectric.buildActivity(VirtualRunDetailsActivity.class).setup().get().findViewById(R.id.btnShareEvent).performClick();
    }

    @Test
    public void filterCardNarrowsTheListsAndResetRestoresThem() {
        MainActivity main = launch(null);
        Spinner category = main.findViewById(R.id.spnCategories), distance = main.findViewById(R.id.spnLength);
        Button reset = main.findViewById(R.id.btnReset);

        // Position 2 leaves only the ride in the run list and hides the event list. That matches
        // the rule checked at the end of this class: events follow every category but cycling.
        category.setSelection(2);
        // The reset button appearing is the sign that the filter has been applied.
        TestSupport.idleUntil(() -> reset.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Pedal Week Virtual Ride"), titles(list(main, 0)));
        assertEquals(View.GONE, list(main, 1).getVisibility());

        reset.performClick();
        // Both lists refill asynchronously, so the wait covers the event list becoming visible and
        // holding both rows.
        TestSupport.idleUntil(() -> list(main, 1).getVisibility() == View.VISIBLE && list(main, 1).getChildCount() == 2);
        assertEquals(3, list(main, 0).getChildCount());
        assertEquals(View.GONE, reset.getVisibility());

        // Position 4 of the distance spinner is "21". It keeps two of the three runs and hides the
        // event list.
        distance.setSelection(4);
        TestSupport.idleUntil(() -> reset.getVisibility() == View.VISIBLE);
        assertEquals("21", distance.getSelectedItem());
        assertEquals(Arrays.asList("Sunrise Virtual Run", "Harbour Half Marathon Virtual"), titles(list(main, 0)));
        assertEquals(View.GONE, list(main, 1).getVisibility());

        main.findViewById(R.id.tvDate).performClick(); // with no start chosen, the end date's picker opens on today
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTo).performClick();
        // The date picker arrives as a fragment after the dialog click, so the test waits until
        // one is attached before reading its month.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        for (Fragment picker : main.getSupportFragmentManager().getFragments())
            if (picker instanceof DialogFragment)
                assertEquals(Calendar.getInstance().get(Calendar.MONTH), ((DatePickerDialog) ((DialogFragment) picker).getDialog()).getMonth());
    }

    @Test
    public void theListsStillFillAfterTheMainScreenIsRecreated() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> list(screen.get(), 1).getChildCount() == 2);
        // The list object is kept so that a different object after recreation proves the new
        // screen fetched the events again.
        List<WorkoutEventBean> earlier = Warehouse.getInstance().getWorkoutEventList();
        screen.recreate();
        // This is a reference comparison on purpose: the same list returned again would mean no
        // reload happened.
        TestSupport.idleUntil(() -> Warehouse.getInstance().getWorkoutEventList() != earlier);
        assertEquals(3, list(screen.get(), 0).getChildCount());
        assertEquals(2, list(screen.get(), 1).getChildCount());
    }

    @Test
    public void calendarMarksStartDatesAndListsTheChosenDay() {
        MainActivity main = launch(null);
        main.findViewById(R.id.ivCalender).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EventCalendarActivity.class.getName(), intent.getComponent().getClassName());
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class, intent).setup().get();
        CompactCalendarView month = calendar.findViewById(R.id.ccvEvent);
        RecyclerView day = calendar.findViewById(R.id.RecyclerView);

        // Index 1 of each stored list is the ride and Hill Trail Challenge, in the order the main
        // screen showed them.
        VirtualRunBean ride = Warehouse.getInstance().getVirtualRunList().get(1);
        WorkoutEventBean hill = Warehouse.getInstance().getWorkoutEventList().get(1);
        for (long start : new long[]{ride.getStartDate(), hill.getEventstartDate()})
            assertFalse(month.getEvents(start).isEmpty());

        tapDay(month, new Date(ride.getStartDate()));
        // Row 0 is the section header naming the type and row 1 is the item, so the click on child
        // 1 opens the item itself.
        assertEquals(Arrays.asList("Virtual Run", "Pedal Week Virtual Ride"), titles(day));
        day.getChildAt(1).performClick();
        assertEquals(2, opened(calendar, VirtualRunDetailsActivity.class));

        tapDay(month, new Date(hill.getEventstartDate()));
        assertEquals(Arrays.asList("Event", "Hill Trail Challenge"), titles(day));
        assertEquals("Green Hill", text(day, 1, R.id.tvPlace));
        day.getChildAt(1).performClick();
        assertEquals(2, opened(calendar, EventDetailsActivity.class));

        long start = System.currentTimeMillis() - 86400000L; // no run or event starts that day
        // Gson reads this lenient JSON with unquoted names. The race starts on the chosen empty
        // day and its registration closes a day before it ends.
        Warehouse.getInstance().setVirtualRaceList(Arrays.asList(new Gson().fromJson("{id:1,name:'Speed 5K Race',startTime:" + start
                + ",endTime:" + (start + 7 * 86400000L) + ",registrationEnd:" + (start + 6 * 86400000L) + "}", VirtualRaceBean.class)));
        tapDay(month, new Date(start));
        // The list is emptied only after the tap, and the assertion below still sees the race. So
        // the day's rows are built when the day is tapped.
        Warehouse.getInstance().setVirtualRaceList(new ArrayList<>());
        assertEquals(Arrays.asList("Virtual Race", "Speed 5K Race"), titles(day));
    }

    @Test
    public void aFreeCompetitionJoinedFromTheCalendarStartsOnceOnItsGreenLight() {
        String apiKey = newMember("Calendar Racer");
        MainActivity main = launch(null);
        // A one-element array lets the lambda below count calls while staying effectively final.
        int[] starts = {0};
        // The listener counts each navigation request and always returns false, because the count
        // is never negative. The bottom bar therefore never switches while the starts are being
        // counted.
        main.getController().mBottomNavigationView.setOnNavigationItemSelectedListener(item -> ++starts[0] < 0);
        long now = System.currentTimeMillis(), day = 86400000L;
        // A free race whose earlier registration failed, which began yesterday and still takes
        // registrations, is the case this test joins.
        VirtualRaceBean race = new Gson().fromJson("{id:1,name:'Speed 5K Race',distance:5,registrationPrice:0,registrationStatus:'FAILED',startTime:"
                + (now - day) + ",endTime:" + (now + 6 * day) + ",registrationStart:" + (now - 10 * day) + ",registrationEnd:" + (now + 5 * day) + "}", VirtualRaceBean.class);
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class).setup().get();
        calendar.showTncDialog(race);
        ShadowDialog.getLatestDialog().findViewById(R.id.cbTnc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llRegister).performClick();
        // After the first start, the test keeps idling for another half second of clock time so
        // that a second, late start would still be counted before the check.
        TestSupport.idleUntil(() -> starts[0] > 0);
        long settled = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, starts[0]);
        // No logged message may contain the member's apiKey.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg.contains(apiKey));
    }

    @Test
    public void virtualRunDetailsShowDatesPricesRegistrationStateAndEntitlements() {
        VirtualRunDetailsActivity open = details(VirtualRunDetailsActivity.class, VirtualRunBean.class, 1, "Sunrise Virtual Run");
        // Matches a two-digit day with its suffix, a three-letter month, a four-digit year and the
        // time in parentheses. The range must hold two of these joined by " - ".
        String day = "\\d\\d(st|nd|rd|th) [A-Z][a-z]{2} \\d{4} \\(\\d\\d:\\d\\d\\)";
        assertTrue(((TextView) open.findViewById(R.id.tvTime)).getText().toString().matches(day + " - " + day));
        assertEquals("By: Sample Runners Club", ((TextView) open.findViewById(R.id.tvOrganiser)).getText().toString());
        // Only the first line of each category row is compared. That line holds the distance and
        // the fee, which is the early-bird fee while it lasts.
        List<String> fees = lines(open.findViewById(R.id.llRoot));
        assertTrue(fees.contains("5 KM, RM 25.00"));  // early bird still on
        assertTrue(fees.contains("10 KM, RM 45.00")); // early bird over
        assertRegister(open, "Register", true);

        RecyclerView entitlements = open.findViewById(R.id.rvEntitlements);
        assertEquals(2, entitlements.getChildCount());
        // Tapping the image of the second entitlement opens a dialog.
        entitlements.getChildAt(1).findViewById(R.id.ivEntitlement).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // No member is created in this test, so sharing sends the user to the login screen instead
        // of building a link.
        open.findViewById(R.id.btnShareEvent).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        assertRegister(details(VirtualRunDetailsActivity.class, VirtualRunBean.class, 3, "Harbour Half Marathon Virtual"), "Coming Soon", false);

        // details that come without an entitlements list show the no-result view
        JsonObject reply = TestSupport.get(String.format(C.URL.App.GET_VIRTUAL_RUN_DETAILS, 1), "");
        reply.getAsJsonObject("data").remove("entitlements");
        // Feeding the edited reply straight to the controller checks how the screen handles a
        // missing list, without another server round trip.
        open.getController().setEventItem(new Gson().fromJson(reply, VirtualRunDetailsResp.class).getData());
        assertEquals(View.VISIBLE, open.findViewById(R.id.llNoResult).getVisibility());
    }

    @Test
    public void eventDetailsRouteOpensTheMapWithItsPoints() {
        EventDetailsActivity open = details(EventDetailsActivity.class, WorkoutEventBean.class, 1, "Lakeside Marathon");
        assertEquals("Lakeside Park", ((TextView) open.findViewById(R.id.tvPlace)).getText().toString());
        // An event fee line carries the category, the price and the age range in parentheses.
        assertTrue(lines(open.findViewById(R.id.llRoot)).contains("Full Marathon, RM 100.00 (18-60)"));
        assertRegister(open, "Register", true);
        // Without a session, registering opens the login screen.
        open.findViewById(R.id.btnRegister).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        RecyclerView routes = open.findViewById(R.id.rvRoute);
        assertEquals("42 km", text(routes, 1, R.id.tvRoute));
        // Clicking the first route opens the map with that route's title and points.
        routes.getChildAt(0).findViewById(R.id.cvRoute).performClick();
        Intent route = shadowOf(open).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, route).setup().get();
        assertEquals("5 KM loop", ((TextView) map.findViewById(R.id.toolbar_title)).getText().toString());
        List<LatLng> points = map.mMapCtrl.getPolylineOptions().getPoints();
        assertEquals(4, points.size());
        // The map draws the route's points in order, so point 1 is the second point sent by the
        // server.
        assertEquals(new LatLng(3.142, 101.69), points.get(1));

        assertRegister(details(EventDetailsActivity.class, WorkoutEventBean.class, 2, "Hill Trail Challenge"), "Registration Closed", false);
    }

    @Test
    public void upcomingEventsListTheMembersRegistrationsAndOpenThemAsUpcoming() {
        String apiKey = newMember("Upcoming Runner");
        TestSupport.registerRun(apiKey, 1, 101);

        UpcomingEventActivity upcoming = Robolectric.buildActivity(UpcomingEventActivity.class).setup().get();
        RecyclerView rows = upcoming.findViewById(R.id.RecyclerView);
        // The wait ends only on exactly one row, the run registered above.
        TestSupport.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Sunrise Virtual Run", text(rows, 0, R.id.tvTitle));
        rows.getChildAt(0).findViewById(R.id.cvEvents).performClick();
        Intent intent = shadowOf(upcoming).getNextStartedActivity();
        // Rows opened from this screen are flagged as upcoming.
        assertTrue(intent.getBooleanExtra("Upcoming", false));
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        // A filled title means the details have loaded and the loader has closed.
        TestSupport.idleUntil(() -> ((TextView) details.findViewById(R.id.tvTitle)).length() > 0); // its loader gone
        // An upcoming event hides the register button but keeps its space.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnRegister).getVisibility());
    }

    @Test
    public void competitionLeaderboardDetailsRankTheSubmittedTimes() {
        String apiKey = newMember("Race Runner");
        launch(null); // loads the member's profile, whose picture the ranking card shows
        TestSupport.post(C.URL.App.SAVE_PARTICIPANT, json("competitionId", 1), apiKey);
        // 1,500,000 ms is 25 minutes, which the card shows as 00:25:00.
        TestSupport.post(C.URL.App.UPDATE_PARTICIPANT, json("competitionId", 1, "distance", 5, "duration", 1500000), apiKey);
        // With durations of 1,000 and 2,000 ms ahead of it, the member ranks third among these
        // four runners.
        for (long duration : new long[]{1000, 2000, 99999999}) { // two faster runners and a slower one
            String other = TestSupport.login(TestSupport.register("Other Runner"), "password123");
            TestSupport.post(C.URL.App.SAVE_PARTICIPANT, json("competitionId", 1), other);
            TestSupport.post(C.URL.App.UPDATE_PARTICIPANT, json("competitionId", 1, "distance", 5, "duration", duration), other);
        }

        // The qualifiers are changed before the screen is built, so the leaderboard is laid out on
        // the short screen.
        RuntimeEnvironment.setQualifiers("h300dp"); // a short screen, so the ranking scrolls
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardDetailsActivity.class)
                .putExtra("Id", 1).putExtra("Title", "Speed 5K Race");
        LeaderBoardDetailsActivity board = Robolectric.buildActivity(LeaderBoardDetailsActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> board.findViewById(R.id.cvMyRanking).getVisibility() == View.VISIBLE);
        assertEquals("Race Runner", ((TextView) board.findViewById(R.id.tvMyName)).getText().toString());
        assertEquals("00:25:00", ((TextView) board.findViewById(R.id.tvMyTime)).getText().toString());
        assertTrue(((TextView) board.findViewById(R.id.tvParticipantCount)).getText().toString().endsWith(" participants"));

        // the own-rank card scrolls the page to the own row, which sits below the first-place header
        NestedScrollView page = board.findViewById(R.id.NestedScrollView);
        RecyclerView rows = board.findViewById(R.id.RecyclerView);
        // Rank 1 sits in a header above the list, so rank r is list row r − 2. For example, rank 3
        // gives row 1.
        int own = Integer.parseInt(((TextView) board.findViewById(R.id.tvMyRanking)).getText().toString()) - 2;
        // The own row must exist as a laid-out child before its position can be compared.
        TestSupport.idleUntil(() -> rows.getChildCount() > own);
        board.findViewById(R.id.cvMyRanking).performClick();
        // One second of idling lets the scroll posted by the click run. computeScroll then applies
        // the scroller's current position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.computeScroll();
        // The page can scroll at most its content height minus its own height. So the expected
        // position is the own row's top inside the page, capped at that limit.
        assertEquals(Math.min(rows.getTop() + rows.getChildAt(own).getTop(), page.getChildAt(0).getHeight() - page.getHeight()), page.getScrollY());
    }

    @Test
    public void eventFilterRulesAndDaySuffixes() {
        // The event starts at 150 and offers 5 and 42 km.
        WorkoutEventBean event = new Gson().fromJson("{id:3,eventstartDate:150,distance:[5,42]}", WorkoutEventBean.class);
        Warehouse store = Warehouse.getInstance().setVirtualRunList(new ArrayList<>()).setWorkoutEventList(Arrays.asList(event));

        // A −1 leaves that bound unused, so only the category decides here, and cycling drops the
        // event.
        store.applyFilter("Cycling", -1, -1, -1);  // the event list follows every type but cycling
        assertTrue(store.getWorkoutEventFilteredList().isEmpty());
        // The category is matched whatever its case. With bounds 100 and 150 the event starting at
        // 150 is kept, so the upper end is inclusive. The distance 42 matches one of its two
        // distances.
        store.applyFilter("running", 100, 150, 42); // and the start and distance rules of the runs
        assertEquals(Arrays.asList(event), store.getWorkoutEventFilteredList());
        // Raising the start bound to 151 drops the event that starts at 150.
        store.applyFilter("All", 151, -1, -1);
        assertTrue(store.getWorkoutEventFilteredList().isEmpty());

        // 11, 12 and 13 take "th", while 21 to 23 and 31 return to "st", "nd" and "rd".
        String[] suffixes = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "st"};
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31};
        for (int i = 0; i < days.length; i++)
            assertEquals(suffixes[i], UDateTime.getDayNumberSuffix(days[i]));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A launcher Intent carrying a dynamic link as Play services delivers it. */
    static Intent link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Play services hands the resolved link to the app as a DynamicLinkData in this extra. The
        // URL serves as both link fields and the remaining fields are zero or null.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(url, url, 0, 0L, null, null), intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    /** The id of the bean given to the screen the activity opened next, checking the screen. */
    static int opened(Activity from, Class<?> screen) {
        // Each started intent is taken from the queue once, so every click being checked needs its
        // own call here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Object bean = next.getSerializableExtra("Object");
        // A bean that is not a VirtualRunBean is cast to WorkoutEventBean, so any other extra type
        // fails the call.
        return bean instanceof VirtualRunBean ? ((VirtualRunBean) bean).getId() : ((WorkoutEventBean) bean).getId();
    }

    /** A details screen opened with a bean of the given id, once the server's details show. */
    static <A extends AppCompatActivity> A details(Class<A> screen, Class<?> bean, int id, String title) {
        // The bean carries only its id, so the screen must fetch everything else from the server
        // before the title appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Object", (Serializable) new Gson().fromJson("{id:" + id + "}", bean));
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The title equal to the server's name is the sign that the details have loaded.
        TestSupport.idleUntil(() -> title.equals(((TextView) activity.findViewById(R.id.tvTitle)).getText().toString()));
        return activity;
    }

    static void assertRegister(Activity screen, String label, boolean clickable) {
        Button register = screen.findViewById(R.id.btnRegister);
        assertEquals(label, register.getText().toString());
        // The label and clickability show the registration state: for example, "Coming Soon" and
        // "Registration Closed" are not clickable.
        assertEquals(clickable, register.isClickable());
    }

    /** First lines of the category rows. */
    static List<String> lines(LinearLayout root) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView content = root.getChildAt(i).findViewById(R.id.tvContent);
            // Rows without a tvContent, such as headers, are skipped, and only the text before the
            // first newline is kept.
            if (content != null) lines.add(content.getText().toString().split("\n")[0]);
        }
        return lines;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++)
            titles.add(text(list, row, R.id.tvTitle));
        return titles;
    }

    /** Taps a day of the calendar's month grid (row 0 holds the weekday names; weeks start on Monday). */
    static void tapDay(CompactCalendarView month, Date day) {
        Calendar first = Calendar.getInstance(), date = Calendar.getInstance();
        first.setTime(month.getFirstDayOfCurrentMonth());
        date.setTime(day);
        // Counts the months between the shown month and the target. For example, a grid on
        // November with a target of February next year gives 12 + 1 − 10 = 3 scrolls right.
        int months = (date.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + date.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        // The step sign follows the difference, so a negative count scrolls left the same number
        // of times. Zero scrolls nothing.
        for (int i = 0; i != months; i += months > 0 ? 1 : -1)
            if (months > 0) month.scrollRight(); else month.scrollLeft();
        // The first day is read again because the scrolls changed the month on show.
        first.setTime(month.getFirstDayOfCurrentMonth());
        // a device has drawn the month before the user taps: drawing sets the grid's padding
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so (d + 5) % 7 puts Monday at column
        // 0. A month starting on Wednesday (4) gives column 2, and day 10 then falls in cell 2 + 9
        // = 11.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + date.get(Calendar.DAY_OF_MONTH) - 1;
        // Cell 11 is column 4 and week row 1. Its centre is x = 4.5 × width / 7 and y = (1 + 1.5)
        // × height per day, where the extra row is the weekday names.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f, y = (cell / 7 + 1.5f) * month.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idleUntil(() -> true);
    }
}
