package com.talbefen.moveon_android.acore.util;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.maker.MDialog;

/**
 * Warns on Huawei and Honor devices without Google Play services, which maps, Google Fit and
 * Google sign-in need.
 */
public class UHuawei {

    public static void ifHuaweiAlert(Activity activity) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if ((maker.equalsIgnoreCase("huawei") || maker.equalsIgnoreCase("honor"))
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS)
            MDialog.MessageBuilder(activity, activity.getString(R.string.huawei_alert)).show();
    }
}
