/*
 * Reads, writes and deletes files, centred on a "temp" folder inside the app's cache. TEMP_DIR is
 * worked out once, when the class first loads, by tempDir, which also creates the folder. Images
 * written there by copyBitmap or copy can be handed to other apps as content Uris through the same
 * provider authority that getTempFileUri uses. getBytes does the stream reading for both copy and
 * read. I/O failures in copyBitmap, copy and read are printed rather than thrown, and read then
 * returns an empty array.
 */
package com.talbefen.moveon_android.acore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.acore.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the app's temp folder, shared through the FileProvider "<applicationId>.provider".
 */
public class UFileProvider {

    /**
     * The temp folder in the app's cache; ready once BaseApplication.onCreate has set its instance.
     */
    public static final String TEMP_DIR = tempDir();

    /**
     * This runs during class initialisation, so BaseApplication's instance must already be set the
     * first time any member of this class is touched.
     */
    private static String tempDir() {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * listFiles returns null for a plain file, so a file skips the loop and is deleted directly.
     * Children go first because File.delete fails on a non-empty folder. Only the result for the
     * top entry is returned.
     */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteDir(child);
        return file.delete();
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    /**
     * Writes a JPEG at quality 100 and replaces anything already at dst.
     */
    public static void copyBitmap(Bitmap bitmap, File dst) {
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole source is held in memory before anything is written to dst.
     */
    public static void copy(Context context, Uri src, File dst) {
        try (InputStream in = context.getContentResolver().openInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            out.write(getBytes(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return getBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Reads in 8192-byte chunks until read returns -1. The caller still owns and closes the
     * stream.
     */
    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * A new temp image file, kept in C.mTempFile, as a content Uri the camera app can write to.
     */
    public static Uri getTempFileUri() {
        Context context = BaseApplication.getInstance();
        // Each call replaces C.mTempFile, so the caller must read it after the camera returns and
        // before calling this again.
        C.mTempFile = new File(TEMP_DIR, System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", C.mTempFile);
    }
}
