/*
 * A fluent wrapper around a LinearLayout created for an activity. The constructor is
 * package-private, and orientation returns this so calls can be chained.
 */
package com.talbefen.moveon_android.acore.maker;

import android.app.Activity;
import android.widget.LinearLayout;

public class LinearLayoutBuilder
{
    LinearLayout mLinearLayout;

    LinearLayoutBuilder(Activity activity)
    {
        mLinearLayout = new LinearLayout(activity);
    }

    public LinearLayoutBuilder orientation(int orientation)
    {
        mLinearLayout.setOrientation(orientation);

        return this;
    }
}
