/*
 * Entry point for fluent builders: LinearLayout returns a new LinearLayoutBuilder for the
 * activity.
 */
package com.talbefen.moveon_android.acore.maker;

import android.app.Activity;

public class Make
{
    public static LinearLayoutBuilder LinearLayout(Activity activity) {
        return new LinearLayoutBuilder(activity);
    }
}
