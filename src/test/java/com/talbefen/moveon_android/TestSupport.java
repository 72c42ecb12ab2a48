package com.talbefen.moveon_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for server replies on the main looper, members and calls on the server,
 * and what a user does on and reads from the screens.
 */
public class TestSupport {

    /** Runs the main looper until the condition holds; replies arrive from a background thread. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on the main looper");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- the server ----------------------------------------------------------------------------

    /** A member made on the server with the password "password123", not signed in; returns its email. */
    public static String register(String name) {
        String email = name.toLowerCase().replace(' ', '.') + System.nanoTime() + "@example.com";
        JsonObject body = json("email", email, "password", "password123", "name", name, "dob", 631152000000L, "phoneNo", "0123456789");
        assertEquals("200", post(C.URL.App.REGISTER, body, "").get("code").getAsString());
        return email;
    }

    /** A new member, signed in; returns the apiKey. */
    public static String newMember(String name) {
        return signIn(register(name), "password123");
    }

    /** Logs in on the server, as another device would; returns the new apiKey. */
    public static String login(String email, String password) {
        return post(C.URL.App.LOGIN, json("username", email, "password", password), "").get("apiKey").getAsString();
    }

    /** Logs in on the server and stores the session as LoginResp does; returns the apiKey. */
    public static String signIn(String email, String password) {
        String apiKey = login(email, password);
        prefs().edit().putString("Session", apiKey).putBoolean("1454AS2B31TL9", true).commit();
        HAPI.getInstance().setHeader(apiKey);
        return apiKey;
    }

    /** Registers the member for a run's category, a free one, paid at once. */
    public static void registerRun(String apiKey, int runId, int categoryId) {
        JsonArray people = new JsonArray();
        people.add(json("postageId", 1));
        JsonObject body = json("virtualRunId", runId, "categoryId", categoryId);
        body.add("registerParticipantVirtualRunDetailList", people);
        post(C.URL.App.MULTIPLE_REGISTER_VIRTUAL_RUN, body, apiKey);
    }

    public static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        return o;
    }

    public static JsonObject post(String url, JsonObject body, String apiKey) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("apiKey", apiKey);
            connection.setRequestProperty("wlCode", "moveon");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JsonObject get(String url, String apiKey) {
        return JsonParser.parseString(new String(download(url, apiKey, null), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The bytes at the url; contentType, when given, receives the reply's content type. */
    public static byte[] download(String url, String apiKey, String[] contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("apiKey", apiKey);
            connection.setRequestProperty("wlCode", "moveon");
            if (contentType != null)
                contentType[0] = connection.getContentType();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the screens ---------------------------------------------------------------------------

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The main screen as a user first sees it, its lists (and, signed in, the profile) loaded. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !Warehouse.getInstance().getWorkoutEventList().isEmpty()
                && (!HAPI.getInstance().isValidSession() || Warehouse.getInstance().getProfileResp().viewAObject != null));
        return main;
    }

    /** Builds the activity that `from` started last, checking its class. */
    public static <A extends Activity> A open(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest dialog shown that is not the loader. */
    public static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (!(shown.get(i) instanceof ProgressDialog))
                return shown.get(i);
        return null;
    }

    /** The dialog's message, or null. */
    public static String message(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the newest dialog on screen (the loader aside). */
    public static String shownMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && message(dialog) != null)
                return message(dialog);
        }
        return null;
    }

    public static boolean loaderShown() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog)
                return true;
        return false;
    }

    /** Runs the action and waits for the dialog it brings up. */
    public static Dialog after(Runnable action) {
        Dialog before = alert();
        action.run();
        idleUntil(() -> alert() != null && alert() != before && alert().isShowing());
        return alert();
    }

    public static Dialog click(Activity activity, int id) {
        return after(() -> activity.findViewById(id).performClick());
    }

    /** The member presses a dialog button. */
    public static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
