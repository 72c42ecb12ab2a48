/*
 * Static helpers that animate views: scaling in and out, ARGB colour fades for backgrounds, text
 * and image tints, rotation and translation builders, and a nested saturation fade. Duration holds
 * millisecond constants that Expand also uses. Each call builds its own animator, and the class
 * keeps no state of its own.
 */
package com.talbefen.moveon_android.acore.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class Motion {

    /**
     * Values are in milliseconds, from 750 down to 75.
     */
    public interface Duration {
        long XXSLOW = 750;
        long XSLOW = 500;
        long SLOW = 350;
        long NORMAL = 200;
        long FAST = 125;
        long XFAST = 75;
    }

    /**
     * Scale is reset to 0 first, so the view always grows from nothing, even if it was already
     * shown at full size.
     */
    public static void ScaleIn(View v, long duration) {
        v.setScaleX(0f);
        v.setScaleY(0f);

        v.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Behaves like ScaleIn with a fixed Duration.FAST (125 ms).
     */
    public static void BounceIn(View v) {
        v.setScaleX(0f);
        v.setScaleY(0f);

        v.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(Duration.FAST)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Shrinks v to zero scale over duration; a ViewPropertyAnimator starts on its own at the next
     * frame.
     */
    public static void ScaleOut(View v, View i, long duration) {
        v.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * ArgbEvaluator blends the alpha, red, green and blue channels separately; interpolating the
     * packed integer directly would jump through unrelated colours.
     */
    public static void BackgroundColorAnimation(final View v, int from, int to, long duration, long delayStart) {
        ValueAnimator a = new ValueAnimator();
        a.setIntValues(from, to);
        a.setEvaluator(new ArgbEvaluator());
        a.setStartDelay(delayStart);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator anim) {
                // A CardView's colour is set through setCardBackgroundColor, its own colour
                // setter, instead of the plain view background.
                if (v instanceof CardView) {
                    ((CardView) v).setCardBackgroundColor((int) anim.getAnimatedValue());
                } else {
                    v.setBackgroundColor((int) anim.getAnimatedValue());
                }
            }
        });
        a.start();
    }

    /**
     * Works like the background fade, with no start delay and a fast-out, slow-in curve.
     */
    public static void TextViewColorAnimation(final TextView v, int from, int to, long duration) {
        ValueAnimator va = new ValueAnimator();
        va.setIntValues(from, to);
        va.setEvaluator(new ArgbEvaluator());
        va.setInterpolator(new FastOutSlowInInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator anim) {
                v.setTextColor((int) anim.getAnimatedValue());
            }
        });
        va.setDuration(duration);
        va.start();
    }

    public static void ColorFilterAnimation(final ImageView imageView, int from, int to, long duration) {
        ValueAnimator va = new ValueAnimator();
        va.setIntValues(from, to);
        va.setEvaluator(new ArgbEvaluator());
        va.setInterpolator(new FastOutSlowInInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator anim) {
                // The int overload of setColorFilter tints the image in SRC_ATOP mode.
                imageView.setColorFilter((int) anim.getAnimatedValue());
            }
        });
        va.setDuration(duration);
        va.start();
    }

    /**
     * The pivot uses the current width and height, so the view must already be laid out, or it
     * rotates about its top-left corner. The animation is returned unstarted.
     */
    public static RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees, View view) {
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;

        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, centerX, centerY);

        return anim;
    }

    public static void Elevation(final View view, float elevation) {
    }

    /**
     * from and to are pixel offsets along x from the view's current position. Because fillAfter is
     * false, the view jumps back when the animation ends.
     */
    public static TranslateAnimation translateX(View v, int from, int to, int duration) {
        TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
        anim.setDuration(duration);
        anim.setFillAfter(false);
        v.startAnimation(anim);

        return anim;
    }

    public static class Colors {

        /**
         * A saturation of 0 gives grayscale, and 1 leaves the colours unchanged.
         */
        private static ColorMatrixColorFilter SaturationFilter(float value) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(value);

            return new ColorMatrixColorFilter(matrix);
        }

        /**
         * Animates image saturation between grayscale and full color.
         */
        public static void Saturation(final ImageView imageView, boolean to, int duration, int delayStart) {
            float from = (to) ? 0f : 1f; // 0F - Grayscale, 1F - Colored
            float toSaturation = (to) ? 1f : 0f; // 0F - Grayscale, 1F - Colored

            // The starting filter is applied right away, so the image shows its start state during
            // the delay.
            imageView.setColorFilter(SaturationFilter(from));

            ValueAnimator anim = ValueAnimator.ofFloat(from, toSaturation);
            anim.setDuration(duration);
            anim.setStartDelay(delayStart);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // A new filter is built for each frame from the current saturation value.
                    imageView.setColorFilter(SaturationFilter((Float) valueAnimator.getAnimatedValue()));
                }
            });
            anim.start();
        }

    }

}
