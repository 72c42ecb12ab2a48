package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.after;
import static com.talbefen.moveon_android.TestSupport.alert;
import static com.talbefen.moveon_android.TestSupport.click;
import static com.talbefen.moveon_android.TestSupport.home;
import static com.talbefen.moveon_android.TestSupport.id;
import static com.talbefen.moveon_android.TestSupport.idleUntil;
import static com.talbefen.moveon_android.TestSupport.loaderShown;
import static com.talbefen.moveon_android.TestSupport.message;
import static com.talbefen.moveon_android.TestSupport.open;
import static com.talbefen.moveon_android.TestSupport.prefs;
import static com.talbefen.moveon_android.TestSupport.press;
import static com.talbefen.moveon_android.TestSupport.register;
import static com.talbefen.moveon_android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.talbefen.moveon_android.activity.ForgotPasswordActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.RegisterActivity;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.api.HAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in, Facebook hand-off, register, forgotten password and session takeover, run from their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Three presses in a fixed order: empty fields, wrong password, then the right one, so the
     * session can be checked as still absent after the refusal.
     */
    @Test
    public void logInWithEmailAndPassword() {
        MainActivity main = home();
        main.getController().ivProfile.performClick();
        LoginActivity login = open(main, LoginActivity.class);

        // empty fields: the local error, nothing sent
        ShadowDialog.reset();
        login.findViewById(R.id.btnLogin).performClick();
        Dialog empty = alert();
        // The local empty-field message is the same string as the server's wrong-password refusal
        // below, so only loaderShown tells the two cases apart.
        assertEquals(login.getString(R.string.api_app_invalid_loginId_password), message(empty));
        assertFalse(loaderShown());

        // a wrong password: the server's message through its string
        type(login, R.id.etEmail, "runner@example.com");
        type(login, R.id.etPassword, "wrong-password");
        Dialog refused = click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.api_app_invalid_loginId_password), message(refused));
        assertNull(prefs().getString("Session", null));

        // Only the password is retyped; the email from the previous step is still in its field.
        type(login, R.id.etPassword, "password123");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes its screen on success, so waiting for isFinishing waits for the whole
        // reply.
        idleUntil(login::isFinishing);
        String session = prefs().getString("Session", null);
        assertNotNull(session);
        // This account's profile is complete, unlike the new member in
        // registerThenLogInAutomatically, where the flag is false.
        assertTrue(prefs().getBoolean(C.Key.IS_PROFILE_COMPLETE, false));
        // The stored session must also be the apiKey header that HAPI sends on later calls.
        assertEquals(session, HAPI.getInstance().getHeader().get("apiKey"));
        assertTrue(main.REFRESH_REQUIRED);
        // the profile behind the avatar is fetched with the new session
        idleUntil(() -> Warehouse.getInstance().getProfileResp().viewAObject != null);
        assertEquals("Demo Runner", Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName());
    }

    /**
     * With no MainActivity behind it, the login screen must still store the session, set the
     * header, fetch the profile and finish.
     */
    @Test
    public void logInOnALoginScreenRestoredWithoutTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "runner@example.com");
        type(login, R.id.etPassword, "password123");
        login.findViewById(R.id.btnLogin).performClick();
        // Here the wait is on the stored session, and finishing is only checked afterwards.
        idleUntil(() -> prefs().getString("Session", null) != null);
        assertTrue(login.isFinishing());
        // The static header map is read directly and must already hold the new session.
        assertEquals(prefs().getString("Session", null), HAPI.mHeader.get("apiKey"));
        idleUntil(() -> Warehouse.getInstance().getProfileResp().viewAObject != null);
    }

    @Test
    public void facebookLoginHandsOffToFacebookAndItsResultReachesTheCallback() {
        MainActivity main = home();
        main.getController().ivProfile.performClick();
        LoginActivity login = open(main, LoginActivity.class);

        // The proceed button must hand off to FacebookActivity for a result instead of logging in
        // itself.
        login.findViewById(R.id.btnProceed).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());

        // Facebook answers through onActivityResult; an answer without a result reaches onError
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        idleUntil(() -> alert() != null);
        assertTrue(message(alert()).contains("LoginManager.onActivityResult"));
        assertNull(prefs().getString("Session", null));
    }

    @Test
    public void registerThenLogInAutomatically() {
        MainActivity main = home();
        main.getController().ivProfile.performClick();
        LoginActivity login = open(main, LoginActivity.class);
        // The login screen finishes as it opens RegisterActivity, so the register screen replaces
        // it.
        login.findViewById(R.id.tvSignUp).performClick();
        assertTrue(login.isFinishing());
        RegisterActivity register = open(login, RegisterActivity.class);

        // nanoTime makes the email unique on each run so the first registration succeeds; the
        // second half reuses it to get the exists refusal.
        String email = "new.runner" + System.nanoTime() + "@example.com";
        type(register, R.id.etEmail, email);
        type(register, R.id.etPassword, "password123");
        type(register, R.id.etName, "New Runner");
        type(register, R.id.etContact, "0123456789");
        // Without a birthday the form sends nothing (see registerFormRules), so one is picked
        // here.
        pickBirthday(register);
        assertFalse(((TextView) register.findViewById(R.id.etDOB)).getText().toString().isEmpty());

        Dialog registered = click(register, R.id.btnCreate);
        assertEquals(register.getString(R.string.api_app_register_success), message(registered));
        // the automatic login: a new member's profile is incomplete, so the profile screen follows
        Dialog incomplete = after(() -> press(registered, DialogInterface.BUTTON_POSITIVE));
        assertEquals(register.getString(R.string.error_profile_incomplete), message(incomplete));
        assertNotNull(prefs().getString("Session", null));
        // The default here is true, so reading false proves the flag was written as false rather
        // than left unset.
        assertFalse(prefs().getBoolean(C.Key.IS_PROFILE_COMPLETE, true));
        press(incomplete, DialogInterface.BUTTON_POSITIVE);
        assertTrue(register.isFinishing());
        // OK on the incomplete-profile notice finishes the register screen and opens
        // ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // the same email again: the server's refusal, and OK logs nobody in
        prefs().edit().remove("Session").commit();
        // Without the removal above, the null check below would still see the first registration's
        // session; this is a fresh screen because the first one has finished.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.etEmail, email);
        type(again, R.id.etPassword, "password123");
        type(again, R.id.etName, "New Runner");
        type(again, R.id.etContact, "0123456789");
        pickBirthday(again);
        Dialog exists = click(again, R.id.btnCreate);
        assertEquals(again.getString(R.string.api_app_email_exists), message(exists));
        press(exists, DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs().getString("Session", null));
        // After the refusal the register screen stays open.
        assertFalse(again.isFinishing());
    }

    /**
     * Opens the date picker and confirms its preset date. The picker is the only fragment, so it
     * is found at index 0, and the helper returns only once it is gone, so the caller sees etDOB
     * filled.
     */
    private static void pickBirthday(RegisterActivity register) {
        register.findViewById(R.id.etDOB).performClick();
        idleUntil(() -> !((FragmentActivity) register).getSupportFragmentManager().getFragments().isEmpty());
        Fragment picker = register.getSupportFragmentManager().getFragments().get(0);
        ((com.rey.material.app.DialogFragment) picker).getDialog()
                .findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idleUntil(() -> register.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Fields keep their values between rows, so each later row runs with the earlier fields
     * already valid; after the last row only the birthday is missing.
     */
    @Test
    public void registerFormRules() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowDialog.reset();
        String[][] steps = {
                // field, value, whether its layout then shows an error
                {"Email", "a@b.c", "error"}, {"Email", "not-an-email", "error"}, {"Email", "ab@example.com", ""},
                {"Password", "1234567", "error"}, {"Password", "12345678", ""},
                {"Name", "Abcd", "error"}, {"Name", "Abc 12", "error"}, {"Name", "Abc Def", ""},
                {"Contact", "1234", "error"}, {"Contact", "12345", ""}};
        for (String[] step : steps) {
            // id turns a view name into its id, so etEmail pairs with tilEmail through the shared
            // suffix.
            type(register, id("et" + step[0]), step[1]);
            register.findViewById(R.id.btnCreate).performClick();
            CharSequence error = ((TextInputLayout) register.findViewById(id("til" + step[0]))).getError();
            // The typed value is the failure message; a row passes when the layout's error is null
            // exactly for rows marked empty.
            assertEquals(step[1], step[2].isEmpty(), error == null);
        }
        // everything valid but the birthday: still nothing is sent
        assertFalse(loaderShown());
    }

    @Test
    public void resetAForgottenPassword() {
        MainActivity main = home();
        main.getController().ivProfile.performClick();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);

        ShadowDialog.reset();
        // runner@ has no domain, so it must fail locally with a field error and no loader.
        type(forgot, R.id.etEmail, "runner@");
        forgot.findViewById(R.id.btnReset).performClick();
        assertNotNull(((TextInputLayout) forgot.findViewById(R.id.tilEmail)).getError());
        assertFalse(loaderShown());

        type(forgot, R.id.etEmail, "nobody@example.com");
        Dialog unknown = click(forgot, R.id.btnReset);
        // The alert only has to contain the key api.app.email.not.found, not equal a string
        // resource.
        assertTrue(message(unknown).contains("api.app.email.not.found"));

        type(forgot, R.id.etEmail, "runner@example.com");
        Dialog sent = click(forgot, R.id.btnReset);
        assertEquals(forgot.getString(R.string.api_app_forget_password_sent), message(sent));
        press(sent, DialogInterface.BUTTON_POSITIVE);
        // OK on the sent notice closes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void sessionTakenOverElsewhereSendsTheUserBackToLogin() {
        // The second login must return a key different from the one stored on this device.
        String email = register("Taken Over");
        String mine = TestSupport.signIn(email, "password123");
        // the same member logs in on another device
        assertNotEquals(mine, TestSupport.login(email, "password123"));

        // A one-slot array lets the lambda pass the built activity back out.
        ProfileActivity[] profile = new ProfileActivity[1];
        // Building ProfileActivity makes a call with the stale key, which is refused with the
        // duplicated-key message.
        Dialog takeover = after(() -> profile[0] = Robolectric.buildActivity(ProfileActivity.class).setup().get());
        assertEquals(profile[0].getString(R.string.api_duplicated_user_apikey), message(takeover));
        press(takeover, DialogInterface.BUTTON_POSITIVE);
        // OK clears both the stored session and HAPI's session, and sends the user to
        // LoginActivity.
        assertNull(prefs().getString("Session", null));
        assertFalse(HAPI.getInstance().isValidSession());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
