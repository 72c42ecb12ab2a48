package com.talbefen.moveon_android.acore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Text checks, server message lookup and screenshot helpers.
 */
public class Common {

    /**
     * A server message key such as "api.duplicated.user.apikey" names the string resource
     * api_duplicated_user_apikey. Any other text, a raw body included, is returned as it is; null
     * gives "".
     */
    public static String getStringResourceByName(Context ctx, String name) {
        if (name == null)
            return "";
        String key = name.trim().replace('.', '_');
        int id = key.matches("[A-Za-z][A-Za-z0-9_]*")
                ? ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()) : 0;
        return id != 0 ? ctx.getString(id) : name;
    }

    public static boolean IsEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Letters, spaces and the marks names use (' . - / @); digits only when allowDigits.
     */
    public static boolean IsName(boolean allowDigits, String name) {
        if (name == null || name.trim().isEmpty())
            return false;
        return name.trim().matches(allowDigits ? "[\\p{L}0-9 .'@/-]+" : "[\\p{L} .'@/-]+");
    }

    /**
     * "VIRTUAL run" gives "Virtual Run"; null gives "".
     */
    public static String convertToTitleCase(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (char c : text.toLowerCase(Locale.getDefault()).toCharArray()) {
            sb.append(start ? Character.toTitleCase(c) : c);
            start = Character.isWhitespace(c) || c == '_' || c == '-';
        }
        return sb.toString();
    }

    public static Bitmap getScreenshot(View view) {
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a jpg in the app's temp folder and returns its content Uri, which a
     * share Intent can hand to another app.
     */
    public static Uri saveScreenshotToGallery(Bitmap bitmap, Activity activity) {
        File file = new File(UFileProvider.TEMP_DIR, "workout_" + System.currentTimeMillis() + ".jpg");
        UFileProvider.copyBitmap(bitmap, file);
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
