package com.talbefen.moveon_android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbefen.moveon_android.api.HAPI;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for server replies on the main looper, and a signed-in member.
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

    /** Logs in on the server and stores the session as LoginResp does; returns the apiKey. */
    public static String signIn(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        body.addProperty("password", password);
        JsonObject reply = post(C.URL.App.LOGIN, body, "");
        String apiKey = reply.get("apiKey").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Session", apiKey).putBoolean("1454AS2B31TL9", true).commit();
        HAPI.getInstance().setHeader(apiKey);
        return apiKey;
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
}
