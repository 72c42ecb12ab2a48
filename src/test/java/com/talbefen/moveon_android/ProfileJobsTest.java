/*
 * Exercises the account hub, each screen it opens and push notifications under Robolectric against
 * the app's configured backend. It mixes taps on real views with direct API calls through
 * TestSupport. Most tests sign a member in, reach the hub from the main screen's avatar through
 * hub(), and build every next screen from the intent the previous one started. Server state set up
 * through the API, such as a referrer or a redeemed invite, is then checked on screen, and what
 * the screens save is read back through member(). Private fields of library classes are read by
 * reflection through field().
 */
package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.after;
import static com.talbefen.moveon_android.TestSupport.click;
import static com.talbefen.moveon_android.TestSupport.download;
import static com.talbefen.moveon_android.TestSupport.get;
import static com.talbefen.moveon_android.TestSupport.home;
import static com.talbefen.moveon_android.TestSupport.id;
import static com.talbefen.moveon_android.TestSupport.idleUntil;
import static com.talbefen.moveon_android.TestSupport.loaderShown;
import static com.talbefen.moveon_android.TestSupport.login;
import static com.talbefen.moveon_android.TestSupport.message;
import static com.talbefen.moveon_android.TestSupport.newMember;
import static com.talbefen.moveon_android.TestSupport.open;
import static com.talbefen.moveon_android.TestSupport.prefs;
import static com.talbefen.moveon_android.TestSupport.press;
import static com.talbefen.moveon_android.TestSupport.register;
import static com.talbefen.moveon_android.TestSupport.text;
import static com.talbefen.moveon_android.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.AccountActivity;
import com.talbefen.moveon_android.activity.EventHistoryDetailsActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.profile.AboutUsActivity;
import com.talbefen.moveon_android.activity.profile.AnnouncementActivity;
import com.talbefen.moveon_android.activity.profile.AnnouncementDetailsActivity;
import com.talbefen.moveon_android.activity.profile.EventHistoryActivity;
import com.talbefen.moveon_android.activity.profile.MyOrderActivity;
import com.talbefen.moveon_android.activity.profile.MyVoucherActivity;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.activity.profile.ReferralActivity;
import com.talbefen.moveon_android.activity.profile.SettingsActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.talbefen.moveon_android.service.CustomNotificationReceivedHandler;
import com.talbefen.moveon_android.service.NotificationServiceExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The account hub and the screens it opens (profile, announcements, my events, referral, settings, about
 * us), and push notifications, run from their screens against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Fetches the profile with the given apiKey and returns viewAObject.member, the same nesting
     * the app's stored profile uses.
     */
    private static JsonObject member(String apiKey) {
        return get(C.URL.App.GET_PROFILE_LIST, apiKey).getAsJsonObject("viewAObject").getAsJsonObject("member");
    }

    /** The account hub, reached from the main screen's avatar. */
    private static AccountActivity hub() {
        // home() gives the main activity; the avatar click records the hub's intent, and open
        // builds the hub from it.
        MainActivity main = home();
        main.getController().ivProfile.performClick();
        return open(main, AccountActivity.class);
    }

    /** Lays the list out and returns its rows' views. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080x1920 so it creates view holders; without
        // a layout pass findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The position must fall inside that laid-out area, or the holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search of the view tree: true as soon as any TextView's text contains the
     * string, false when none does.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void accountHubShowsTheMemberAndOpensEachScreen() {
        // Signs in an existing account whose profile has a name and distances.
        TestSupport.signIn("runner@example.com", "password123");
        AccountActivity account = hub();
        ProfileBean profile = Warehouse.getInstance().getProfileResp().getViewAObject();
        assertEquals("Demo Runner", text(account, R.id.tvAccountName));
        // The expected distances use the same UFormat call as the screen, so the check does not
        // rest on the stored numbers.
        assertEquals(UFormat.decimalSeperator(profile.getDistanceRunning()), text(account, R.id.tvTotalRunningKm));
        assertEquals(UFormat.decimalSeperator(profile.getDistanceCycling()), text(account, R.id.tvTotalCyclingKm));
        assertNotNull(((ImageView) account.findViewById(R.id.civProfilePic)).getDrawable());

        // rows and screens are parallel arrays: each row's click must start the activity at the
        // same index.
        int[] rows = {R.id.llAnnouncement, R.id.llMyEvent, R.id.llMyOrder, R.id.llMyVoucher, R.id.llMyWorkout,
                R.id.llProfile, R.id.llReferral, R.id.llSettings, R.id.llAboutUs};
        Class<?>[] screens = {AnnouncementActivity.class, EventHistoryActivity.class, MyOrderActivity.class,
                MyVoucherActivity.class, WorkOutHistoryActivity.class, ProfileActivity.class, ReferralActivity.class,
                SettingsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each check sees only the one from
            // that iteration's click.
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        // The close button finishes the hub.
        account.findViewById(R.id.ivCloseAccount).performClick();
        assertTrue(account.isFinishing());
    }

    @Test
    public void profileEditSavedAndReadBackWithTheReferrerAndAPicture() {
        // Registers the referrer and signs in to get their apiKey.
        String referrerKey = login(register("Kind Referrer"), "password123");
        int referrerId = member(referrerKey).get("id").getAsInt();
        // as SplashActivity stores it from an invite link
        prefs().edit().putString(C.Key.REFERRER_ID, "MV" + referrerId).commit();
        String email = register("Fresh Member");
        // Signs in as the new member, whose apiKey reads the saved profile back later.
        String key = TestSupport.signIn(email, "password123");

        AccountActivity account = hub();
        account.findViewById(R.id.llProfile).performClick();
        ProfileActivity profile = open(account, ProfileActivity.class);
        // The profile arrives from the server after the screen is built, so the email field is
        // awaited first.
        idleUntil(() -> text(profile, R.id.etEmail).equals(email));
        assertEquals("Fresh Member", text(profile, R.id.etName));
        assertEquals("0123456789", text(profile, R.id.etContact));
        // The referral field is filled from the stored REFERRER_ID.
        assertEquals("MV" + referrerId, text(profile, R.id.etReferral));

        type(profile, R.id.etName, "Fresh Member Edited");
        profile.findViewById(R.id.rbFemale).performClick();
        type(profile, R.id.etHeight, "165");
        type(profile, R.id.etWeight, "55");
        type(profile, R.id.etAddress1, "3 Sample Lane, 50000 Sample City, Central State");
        type(profile, R.id.etCountry, "Malaysia");
        Toolbar toolbar = profile.findViewById(R.id.ui_toolbar);
        // after gives the dialog shown once the toolbar's update action has run.
        Dialog updated = after(() -> toolbar.getMenu().performIdentifierAction(R.id.profile_update, 0));
        assertEquals(profile.getString(R.string.profile_updated), message(updated));
        // Confirming closes the screen; the profile-complete flag is then true.
        press(updated, DialogInterface.BUTTON_POSITIVE);
        idleUntil(profile::isFinishing);
        assertTrue(prefs().getBoolean(C.Key.IS_PROFILE_COMPLETE, false));

        JsonObject saved = member(key);
        assertEquals("Fresh Member Edited", saved.get("name").getAsString());
        assertEquals("female", saved.get("gender").getAsString());
        assertEquals("165", saved.get("height").getAsString());
        // The saved referralMemberId is the referrer's numeric id without "MV", and the referrer's
        // invite count is now 1.
        assertEquals(referrerId, saved.get("referralMemberId").getAsInt());
        assertEquals(1, get(C.URL.App.GET_SUCCESSFUL_INVITES, referrerKey).get("numberOfSuccessfulInvites").getAsInt());

        // opened again, the screen reads the saved profile back
        account.findViewById(R.id.llProfile).performClick();
        ProfileActivity again = open(account, ProfileActivity.class);
        idleUntil(() -> text(again, R.id.etName).equals("Fresh Member Edited"));
        assertEquals("165", text(again, R.id.etHeight));
        assertEquals("55", text(again, R.id.etWeight));

        // a picture from the gallery is uploaded and becomes the profile's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog source = click(again, R.id.civProfileImage);
        // The negative button picks the gallery, as the ACTION_PICK check shows.
        press(source, DialogInterface.BUTTON_NEGATIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = "not really a jpeg, but bytes all the same".getBytes(StandardCharsets.UTF_8);
        // Registers the arbitrary bytes under that content URI, so the app reads them through its
        // ContentResolver as the picked image.
        shadowOf(again.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        // Delivering the pick result starts the upload; the dialog that follows carries the
        // server's message.
        Dialog uploaded = after(() -> shadowOf(again).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo)));
        assertEquals(again.getString(R.string.api_app_profile_image_updated), message(uploaded));
        // The picture URL is set on the stored profile only when the upload reply arrives.
        idleUntil(() -> Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getProfilePicURL() != null);
        String url = Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getProfilePicURL();
        assertEquals(url, member(key).get("profilePicURL").getAsString());
        // The file fetched from its URL must equal the bytes sent, so the upload sends them
        // unaltered.
        assertArrayEquals(bytes, download(url, "", null));
    }

    @Test
    public void profileFormRulesAndTheIncompleteProfileLock() {
        String email = register("Rule Keeper");
        TestSupport.signIn(email, "password123");
        // Forcing the profile-complete flag false puts the screen in its locked mode.
        prefs().edit().putBoolean(C.Key.IS_PROFILE_COMPLETE, false).commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idleUntil(() -> text(profile, R.id.etEmail).equals(email));
        // an incomplete profile cannot be left, and can be sent at once
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        Toolbar toolbar = profile.findViewById(R.id.ui_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.profile_update).isVisible());

        // Clears the recorded dialogs so loaderShown() judges only what the steps below show.
        ShadowDialog.reset();
        // Each step names a field, a bad value and a good one: a three-letter name, an email with
        // no dot, a 3-digit contact, height 0, empty weight, address and country, and "MV"
        // followed by letters.
        String[][] steps = {{"etName", "Abc", "Rule Keeper"}, {"etEmail", "rule@x", email}, {"etContact", "123", "0123456789"},
                {"etHeight", "0", "170"}, {"etWeight", "", "60"}, {"etAddress1", "", "1 Lane"}, {"etCountry", "", "Malaysia"},
                {"etReferral", "MVabc", ""}};
        for (String[] step : steps) {
            // id() turns the field name into its resource id.
            TextView field = profile.findViewById(id(step[0]));
            field.setText(step[1]);
            toolbar.getMenu().performIdentifierAction(R.id.profile_update, 0);
            // Each bad value must put an error on its own field; the good value goes back before
            // the next step, so each error comes from that one field.
            assertNotNull(step[0], field.getError());
            field.setText(step[2]);
        }
        // No loader is shown, since no submit got past the field checks.
        assertFalse(loaderShown());
    }

    @Test
    public void announcementsPopUpAtStartListAndOpen() {
        // Creates and signs in a fresh member, so only the backend's announcements show.
        newMember("News Reader");
        AccountActivity account = hub();
        // The announcement popup is the shown dialog holding a slider; if several match, the last
        // one is kept.
        Dialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.slider) != null)
                popup = d;
        // only the ongoing announcement pops up
        assertTrue(showsText(popup.getWindow().getDecorView(), "Welcome"));
        assertFalse(showsText(popup.getWindow().getDecorView(), "Maintenance done"));
        popup.findViewById(R.id.btnOk).performClick();
        // OK dismisses the popup.
        assertFalse(popup.isShowing());

        account.findViewById(R.id.llAnnouncement).performClick();
        AnnouncementActivity list = open(account, AnnouncementActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvAnnouncement);
        // The adapter is set only once the reply arrives.
        idleUntil(() -> rows.getAdapter() != null);
        // Both announcements are listed, the finished one too.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("Welcome", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Maintenance done", ((TextView) row(rows, 1).findViewById(R.id.tvTitle)).getText().toString());

        // Tapping the row's root opens the details of that announcement.
        first.findViewById(R.id.llRoot).performClick();
        AnnouncementDetailsActivity details = open(list, AnnouncementDetailsActivity.class);
        assertEquals("Welcome", text(details, R.id.tvTitle));
        assertEquals("New virtual runs are open for registration.", text(details, R.id.tvAnnouncementDetails));
        assertFalse(text(details, R.id.tvDate).isEmpty());
    }

    @Test
    public void myEventsShowProgressAndTeamSubmissions() {
        // Signs in an account that belongs to a team in virtual run 1.
        TestSupport.signIn("mate@example.com", "password123");
        AccountActivity account = hub();
        account.findViewById(R.id.llMyEvent).performClick();
        EventHistoryActivity events = open(account, EventHistoryActivity.class);
        // mEventHistoryResp is a static field set when the history reply arrives.
        idleUntil(() -> EventHistoryActivity.mEventHistoryResp != null);
        // Finds virtual run 1 by id instead of assuming its position.
        int position = 0;
        while (EventHistoryActivity.mEventHistoryResp.getData().get(position).getVirtualRunId() != 1)
            position++;
        View row = row(events.findViewById(R.id.RecyclerViewEventHistory), position);
        assertEquals("SUNRISE VIRTUAL RUN", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Progress reads like "12.5km/21km": digits, dots or commas on both sides of the slash.
        assertTrue(((TextView) row.findViewById(R.id.tvProgress)).getText().toString().matches("[\\d.,]+km/[\\d.,]+km"));

        row.findViewById(R.id.cvEvents).performClick();
        EventHistoryDetailsActivity details = open(events, EventHistoryDetailsActivity.class);
        // The details screen shows the team's total.
        assertTrue(text(details, R.id.tvEventHistoryTotalDistance).startsWith("Team total"));
        RecyclerView submissions = details.findViewById(R.id.RecyclerViewEventHistory);
        View first = row(submissions, 0);
        // The first submission belongs to the teammate.
        assertEquals("Team Mate", ((TextView) first.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Running", ((TextView) first.findViewById(R.id.tvWorkout)).getText().toString());

        // a second list opened and closed: pulling the first one to refresh still fills the first one
        RecyclerView list = events.findViewById(R.id.RecyclerViewEventHistory);
        // The current adapter is kept so a new one can be recognised after the refresh.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // A second history screen runs its whole lifecycle and is destroyed, while
        // mEventHistoryResp is shared between the two.
        Robolectric.buildActivity(EventHistoryActivity.class).setup().pause().stop().destroy();
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, events.findViewById(R.id.srlEventHistory), "mListener")).onRefresh();
        // A new adapter on the first screen's own list shows the refresh filled that list.
        idleUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void referralShowsTheInviteCodeAndTheMembersItBrought() {
        newMember("Inviting Runner");
        AccountActivity account = hub();
        account.findViewById(R.id.llReferral).performClick();
        ReferralActivity referral = open(account, ReferralActivity.class);
        // The code is read from the screen, then used both to check its form and to invite.
        String code = text(referral, R.id.tvRefCode);
        assertTrue(code.matches("MV\\d+"));
        // The invite count is compared with the string formatted with 0.
        idleUntil(() -> text(referral, R.id.tvInviteCount).equals(referral.getString(R.string.successful_invites, 0)));

        // a member registers with the code and gives it in their profile
        JsonObject update = new JsonObject();
        // The number after "MV" becomes the invited member's referralMemberId, saved through the
        // API.
        update.addProperty("referralMemberId", Integer.parseInt(code.substring(2)));
        TestSupport.post(C.URL.App.UPDATE_PROFILE_DETAILS, update, login(register("Invited Runner"), "password123"));
        // Reopening the screen fetches the count again, now 1.
        account.findViewById(R.id.llReferral).performClick();
        ReferralActivity again = open(account, ReferralActivity.class);
        idleUntil(() -> text(again, R.id.tvInviteCount).equals(again.getString(R.string.successful_invites, 1)));

        // Copying puts exactly the code on the clipboard.
        again.findViewById(R.id.tvCopyCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the invite link is shortened by Firebase Dynamic Links, which is not reachable here
        again.findViewById(R.id.btnReferralInvite).performClick();
        // Waits for a toast beginning "Failed", which the screen shows when the link cannot be
        // made.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Failed"));
    }

    @Test
    public void settingsPushToggleAndLogout() {
        String email = register("Leaving Runner");
        String key = TestSupport.signIn(email, "password123");
        AccountActivity account = hub();
        account.findViewById(R.id.llSettings).performClick();
        SettingsActivity settings = open(account, SettingsActivity.class);
        assertEquals(email, text(settings, R.id.tvEmailAddress));

        // Push starts on.
        android.widget.Switch push = settings.findViewById(R.id.swPush);
        assertTrue(push.isChecked());
        // Clears the log so only this toggle's OneSignal lines are searched.
        ShadowLog.clear();
        settings.findViewById(R.id.llPush).performClick();
        assertFalse(push.isChecked());
        // The switch state is stored under that preference key, now false.
        assertFalse(prefs().getBoolean("53D67694B76FB", true));
        // OneSignal takes the change and holds it until its server answers
        boolean reachedOneSignal = false;
        // Looks for any OneSignal-tagged line mentioning setSubscription().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignal"))
            reachedOneSignal |= item.msg.contains("setSubscription()");
        assertTrue(reachedOneSignal);

        Dialog confirm = click(settings, R.id.llLogOut);
        assertEquals(settings.getString(R.string.log_out_message), message(confirm));
        // Confirming logs out and finishes the screen.
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        idleUntil(settings::isFinishing);
        // The session is removed, yet the server mode stays 2, the production mode in the mapping
        // AppStartTest checks.
        assertNull(prefs().getString("Session", null));
        assertEquals(2, prefs().getInt(C.Key.SERVER_HOST, -1));
        // The stored profile's viewAObject is cleared.
        assertNull(Warehouse.getInstance().getProfileResp().viewAObject);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // MainActivity restarts with CLEAR_TASK, which drops the screens beneath it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the server has ended the session
        assertNotEquals("200", get(C.URL.App.GET_PROFILE_LIST, key).get("code").getAsString());
    }

    @Test
    public void aboutUsOpensTheDocumentsAndCuesTheVideo() {
        // Built directly, without signing in.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Parallel arrays: each row opens the PDF named at the same index.
        int[] rows = {R.id.tvSeeMore, R.id.llTermsCondition, R.id.llPrivacyPolicy};
        String[] documents = {"about", "terms_and_condition", "virtual_run_policy"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Uri opened = shadowOf(about).getNextStartedActivity().getData();
            // Each row opens C.HOST/pdf/name.pdf through the intent's data URI.
            assertEquals(C.HOST + "/pdf/" + documents[i] + ".pdf", opened.toString());
            // A one-element array through which download returns the content type.
            String[] type = new String[1];
            // ISO-8859-1 maps each byte to one char, so the "%PDF" header check works on binary
            // content.
            assertTrue(new String(download(opened.toString(), "", type), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            assertEquals("application/pdf", type[0]);
        }
        YouTubePlayerSupportFragment video = (YouTubePlayerSupportFragment) about.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        // The cued video is the resource's youtube_video_id, read from the fragment's private
        // mCuedVideoId.
        assertEquals(about.getString(R.string.youtube_video_id), field(YouTubePlayerSupportFragment.class, video, "mCuedVideoId"));
    }

    /**
     * Reads a field declared on exactly the given class, private or not, by reflection; owner is
     * null for static fields.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPushNotificationIsShownUnchanged() {
        // BaseApplication's foreground handler and the manifest's service extension are OneSignal's
        assertTrue(field(OneSignal.class, null, "notificationWillShowInForegroundHandler") instanceof CustomNotificationReceivedHandler);
        assertTrue(field(OneSignal.class, null, "remoteNotificationReceivedHandler") instanceof NotificationServiceExtension);
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        // as Firebase Cloud Messaging hands a OneSignal push to the app
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message_type", "gcm");
        // "custom" carries a random UUID under "i", a new notification id on every run.
        push.putExtra("custom", "{\"i\":\"" + java.util.UUID.randomUUID() + "\"}");
        push.putExtra("title", "Race day");
        push.putExtra("alert", "Sunrise Virtual Run starts now.");
        // The category is the app's package, as a push broadcast for this app carries.
        push.addCategory(context.getPackageName());
        context.sendBroadcast(push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the notification manager holds a notification.
        idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Title and alert reach the notification unchanged.
        assertEquals("Race day", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sunrise Virtual Run starts now.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
