package com.talbefen.moveon_android.acore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;

/**
 * In-place fixes of a photo file before it is shown and uploaded.
 */
public class UImageResize {

    /**
     * Longest side of an uploaded image, in pixels.
     */
    static final int MAX_SIZE = 1280;

    /**
     * Turns the image upright as its EXIF orientation says and saves it without that tag.
     */
    public static void rotateImage(Context context, String absolutePath) {
        try {
            int orientation = new ExifInterface(absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0)
                return;
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            UFileProvider.copyBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), new File(absolutePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales a larger image file down to MAX_SIZE on its longest side and saves it as a jpg.
     */
    public static void resizeForUpload(Uri fileUri) {
        try {
            String path = fileUri.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null)
                return;
            float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale >= 1f)
                return;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            UFileProvider.copyBitmap(bitmap, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
