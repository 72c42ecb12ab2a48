/*
 * Creates LinearLayouts with an orientation and LinearLayout.LayoutParams already set. Horizontal
 * and Vertical are Make with the orientation fixed.
 */
package com.talbefen.moveon_android.acore.maker;

import android.content.Context;
import android.widget.LinearLayout;

public class MLinearLayout
{
    public static LinearLayout Horizontal(Context context, int width, int height)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }

    public static LinearLayout Vertical(Context context, int width, int height)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }

    /**
     * width and height go straight into LayoutParams, so they are pixel sizes or
     * MATCH_PARENT/WRAP_CONTENT. orientation should be LinearLayout.HORIZONTAL or VERTICAL.
     */
    public static LinearLayout Make(Context context, int orientation, int width, int height)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }
}
