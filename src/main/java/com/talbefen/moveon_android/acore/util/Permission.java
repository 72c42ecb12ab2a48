package com.talbefen.moveon_android.acore.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission check.
 */
public class Permission {

    /**
     * True only when every permission given is granted.
     */
    public static boolean hasPermission(Context ctx, String... permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
