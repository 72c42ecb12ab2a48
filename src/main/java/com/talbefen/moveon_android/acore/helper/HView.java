/*
 * Shorthand for setting View visibility. Each *If method applies one state to every view passed:
 * VisibleIf(true, a, b) makes both VISIBLE and false makes them GONE. GoneIf and InvisibleIf fall
 * back to VISIBLE when the condition is false, and an empty views list changes nothing.
 */
package com.talbefen.moveon_android.acore.helper;

import android.view.View;

public class HView
{
    public static void Visible(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    public static void VisibleIf(boolean condition, View... views)
    {
        for (View view : views)
        {
            view.setVisibility(condition ? View.VISIBLE : View.GONE);
        }
    }

    public static void Gone(View view)
    {
        view.setVisibility(View.GONE);
    }

    public static void GoneIf(boolean condition, View... views)
    {
        for (View view : views)
        {
            view.setVisibility(condition ? View.GONE : View.VISIBLE);
        }
    }

    public static void Invisible(View view)
    {
        view.setVisibility(View.INVISIBLE);
    }

    public static void InvisibleIf(boolean condition, View... views)
    {
        for (View view : views)
        {
            view.setVisibility(condition ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
