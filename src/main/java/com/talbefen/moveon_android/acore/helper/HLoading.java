/*
 * Shows and hides one blocking progress dialog shared across the app. The dialog lives in a static
 * field, so Show replaces whatever dialog was showing and Hide dismisses the most recently created
 * one.
 */
package com.talbefen.moveon_android.acore.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talbefen.moveon_android.R;

public class HLoading
{
    public static class Dialog
    {
        private static ProgressDialog mProgressDialog;

        public static void Show(Activity activity)
        {
            // A null activity leaves the current dialog untouched.
            if (activity == null) return;

            // The old dialog is dismissed before the field is overwritten, because its reference
            // would otherwise be lost and it would stay on screen.
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }

            mProgressDialog = new ProgressDialog(activity, R.style.DefaultDialog);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setTitle("");
            mProgressDialog.setIndeterminate(true);
            // Because the dialog cannot be cancelled, the back button cannot close it, so Hide is
            // the only way to remove it.
            mProgressDialog.setCancelable(false);

            // When the activity is finishing, the dialog is still stored but not shown, and Hide
            // then does nothing.
            if (!activity.isFinishing()) mProgressDialog.show();
        }

        public static void Hide()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }
    }
}
