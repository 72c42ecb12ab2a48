/*
 * Shows or hides a view with a circular clip centred at (x, y) in the view's own coordinates. The
 * radius is the view's diagonal, so the circle covers the whole view from any point inside it.
 */
package com.talbefen.moveon_android.acore.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Reveal {

    public static void revealView(final View v, int x, int y) {
        Animator anim = ViewAnimationUtils.createCircularReveal(
                v, x, y, 0, (float) Math.hypot(v.getWidth(), v.getHeight()));

        // The view is made visible before the animation starts, so the circle is seen growing from
        // radius 0.
        v.setVisibility(View.VISIBLE);
        anim.start();
    }

    public static void hideView(final View v, int x, int y) {

        Animator anim = ViewAnimationUtils.createCircularReveal(
                v, x, y,  (float) Math.hypot(v.getWidth(), v.getHeight()), 0);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The view is set to GONE only when the animation ends, so it stays visible while
                // the circle shrinks.
                v.setVisibility(View.GONE);
            }
        });
        anim.start();
    }
}
