/*
 * Holds independent system-level helpers: colouring the status bar, turning off the shifting
 * animation of a BottomNavigationView through reflection, and checking Google Play Services with
 * an optional resolution dialog.
 */
package com.talbefen.moveon_android.acore.helper;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.ColorInt;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class HSystem
{
    /* Status bar colour - Change color of the status bar */

    public static void StatusBarColor(Activity activity, @ColorInt int colour)
    {
        // setStatusBarColor exists only from API 21, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            activity.getWindow().setStatusBarColor(colour);
            // This replaces the whole system UI visibility value. Content then lays out behind the
            // status bar, and the insets stay stable when bars change.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /* BNVHelper disable shift mode - Disable shift mode on BottomNavigationView */

    public static void disableShiftMode(final BottomNavigationView view)
    {
        // The first child is assumed to be the menu view. Any other child type throws
        // ClassCastException, which the catches below do not handle.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

        try
        {
            // The private field is found by name. If the Material library has no such field,
            // NoSuchFieldException is logged and the item loop below is skipped as well.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Accessibility is switched back off once the value is written.
            shiftingMode.setAccessible(false);

            for (int i = 0; i < menuView.getChildCount(); i++)
            {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // The checked state is set again so each item redraws without shifting.
                item.setChecked(item.getItemData().isChecked());
            }
        }
        catch (NoSuchFieldException e)
        {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        }
        catch (IllegalAccessException e)
        {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status returns false, and
     * user-resolvable errors first show Google's error dialog.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS)
        {
            if (googleApiAvailability.isUserResolvableError(status))
            {
                // The dialog's result comes back to the activity's onActivityResult with request
                // code 2404.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }
}
