/*
 * Builds AlertDialogs in the DefaultDialog style. Error and message dialogs close on OK.
 * Permission prompts open this app's system settings page on OK. A camera/gallery chooser starts a
 * picking activity with RC_CAMERA or RC_GALLERY, so the caller's onActivityResult can tell the two
 * results apart. Texts given by resource name are resolved at runtime through
 * Common.getStringResourceByName.
 */
package com.talbefen.moveon_android.acore.maker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.api.HAPI;

public class MDialog
{
    /**
     * Media passes these request codes to startActivityForResult, and onActivityResult receives
     * the same value back.
     */
    public static int RC_CAMERA = 10101;
    public static int RC_GALLERY = 10102;

    /**
     * Shown on the activity in front. The title defaults to "Critical Error", and OK only
     * dismisses the dialog.
     */
    public static void CriticalError(String message)
    {
        new AlertDialog.Builder(HAPI.getInstance().getActivity(), R.style.DefaultDialog)
                .setTitle("Critical Error")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Like the one-argument form but with a caller-supplied title. The host activity still comes
     * from HAPI.
     */
    public static void CriticalError(String title, String message)
    {
        new AlertDialog.Builder(HAPI.getInstance().getActivity(), R.style.DefaultDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Uses the given activity instead of the one held by HAPI.
     */
    public static void CriticalError(Activity activity, String title, String message)
    {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * resourceName is the name of a string resource, not its integer id.
     */
    public static void CriticalError(Activity activity, String resourceName)
    {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setTitle("Critical Error")
                .setMessage(Common.getStringResourceByName(activity, resourceName))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps cannot close it, and OK is
     * the only way out.
     */
    public static void Message(Activity activity, String resourceName)
    {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setCancelable(false)
                .setMessage(Common.getStringResourceByName(activity, resourceName))
                .setPositiveButton(activity.getString(R.string.btn_ok), null)
                .show();
    }

    /**
     * Returns the builder unshown, so the caller can add a title or more buttons before calling
     * show(). Unlike Message, the dialog stays cancelable.
     */
    public static AlertDialog.Builder MessageBuilder(Context context, String resourceName)
    {
        return new AlertDialog.Builder(context, R.style.DefaultDialog)
                .setMessage(Common.getStringResourceByName(context, resourceName))
                .setPositiveButton(context.getString(R.string.btn_ok), null);
    }

    /**
     * OK opens the system app-details screen, where the user can grant the denied permission. The
     * button also closes the dialog.
     */
    public static void PermissionMessage(Activity activity, String resourceName)
    {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setCancelable(false)
                .setMessage(Common.getStringResourceByName(activity, resourceName))
                .setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The settings page is chosen by the literal package name in this URI.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.talbefen.moveon_android"));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Same as the two-argument form, with a title added.
     */
    public static void PermissionMessage(Activity activity, String title, String resourceName)
    {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(Common.getStringResourceByName(activity, resourceName))
                .setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.talbefen.moveon_android"));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Camera is the positive button and Gallery the negative one. The chosen activity's result
     * reaches the given activity's onActivityResult.
     */
    public static void Media(Activity activity) {
        new AlertDialog.Builder(activity, R.style.DefaultDialog)
                .setMessage("Select an Option")
                .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera app writes the picture to the URI from
                        // UFileProvider.getTempFileUri instead of returning it in the result
                        // intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, UFileProvider.getTempFileUri());
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // resolveActivity returns null when no app handles image capture. A toast
                        // is shown instead of starting an activity that does not exist.
                        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
                            activity.startActivityForResult(takePictureIntent, RC_CAMERA);
                        else
                            Toast.makeText(activity, "Unable to use camera, app not found.", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For ACTION_PICK on external images, the result intent's data is the content URI
                // of the chosen image.
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                choosePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(choosePictureIntent, RC_GALLERY);
            }
        })
                .show();
    }

    public static void Show(Activity activity, String title, String message)
    {
    }

    public static void Show(Activity activity, String title, String message, DialogInterface.OnClickListener listener)
    {
    }

    public static void Show(Activity activity, String title, String message, DialogInterface.OnClickListener listener,
            DialogInterface.OnClickListener listener1)
    {
    }

}
