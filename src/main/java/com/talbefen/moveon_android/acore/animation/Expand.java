/*
 * Animates a view's height or width between 0 and a stored full size, keeping its state in view
 * tags. The untagged slot holds the full size in pixels, R.id.expand_direction is true for height
 * and false for width, and R.id.expand_expanded holds the current state. vertical prepares a view
 * and collapses it to zero height, after which each animate call flips it between collapsed and
 * expanded. forceCollapse sets these tags itself, while AnimateArrow and the deprecated methods
 * read the untagged slot on their own.
 */
package com.talbefen.moveon_android.acore.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.talbefen.moveon_android.R;

public class Expand extends Motion {

    /**
     * Shared by all instances and static calls, and created once in the static block.
     */
    private static FastOutSlowInInterpolator mFastOutSlowInInterpolator;
    private static BounceInterpolator mBounceInterpolator;

    static {
        mFastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        mBounceInterpolator = new BounceInterpolator();
    }

    /**
     * If the view has no layout params yet, the exception is caught, its trace is printed and the
     * view is left unchanged.
     */
    private static void toZeroHeight(final View v) {
        try {
            final ViewGroup.LayoutParams p = v.getLayoutParams();
            p.height = 0;
            v.requestLayout();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The view must first be tagged by vertical or forceCollapse, because casting a missing tag
     * fails. For example, with a full size of 300 and the view collapsed, it animates from 0 to
     * 300 and stores expanded as true.
     */
    public static void animate(final View v, long delay, long duration) {
        final int h = (int) v.getTag();
        final boolean direction = (boolean) v.getTag(R.id.expand_direction);
        final boolean expand = !((boolean) v.getTag(R.id.expand_expanded));

        ValueAnimator va;
        if (expand) {
            va = ValueAnimator.ofInt(0, h);
        } else {
            va = ValueAnimator.ofInt(h, 0);
        }

        // A duration of 0 selects Duration.NORMAL, which is 200 ms.
        if (duration == 0) duration = Duration.NORMAL;

        va.setDuration(duration).setInterpolator(mFastOutSlowInInterpolator);
        va.setStartDelay(delay);

        // A direction of true animates the height, and false animates the width.
        if (direction) {
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.getLayoutParams().height = (int) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });

        } else {
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.getLayoutParams().width = (int) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });

        }

        // The flag is flipped before the animation starts, so isExpanded reports the target state
        // while the animation runs.
        v.setTag(R.id.expand_expanded, expand);
        va.start();
    }

    public static void animate(View v, long delay) {
        animate(v, delay, 0);
    }

    public static void animate(View v) {
        animate(v, 0, 0);
    }

    public static void vertical(final View v) {
        // Passing 0 for both measure specs means UNSPECIFIED, so the measured height is the view's
        // natural height with no parent limit.
        v.measure(0, 0);
        final int dimen = v.getMeasuredHeight();

        v.setTag(dimen);
        v.setTag(R.id.expand_direction, true);
        v.setTag(R.id.expand_expanded, false);

        toZeroHeight(v);
    }

    /**
     * Returns true once vertical or forceCollapse has tagged the view.
     */
    public static boolean isSet(View v) {
        return v.getTag(R.id.expand_expanded) != null;
    }

    /**
     * Unboxing fails when the tag is missing, so call isSet first.
     */
    public static boolean isExpanded(View v) {
        return (boolean) v.getTag(R.id.expand_expanded);
    }

    private void toZeroWidth(final View v) {
        try {
            // Works like toZeroHeight but collapses the width.
            final ViewGroup.LayoutParams p = v.getLayoutParams();
            p.width = 0;
            v.requestLayout();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * A view with no tag is treated as false. With a tag of false the view rotates to 0 degrees
     * and stores true; with true it rotates to 90 degrees and stores false, so successive calls
     * alternate.
     */
    public void AnimateArrow(View v) {
        if (v.getTag() == null) v.setTag(false);

        if (!(boolean) v.getTag()) {
            v.animate()
                    .rotation(0)
                    .setInterpolator(mBounceInterpolator)
                    .setDuration(Duration.NORMAL)
                    .start();

            v.setTag(true);
        } else {

            v.animate()
                    .rotation(90f)
                    .setInterpolator(mBounceInterpolator)
                    .setDuration(Duration.NORMAL)
                    .start();
            v.setTag(false);
        }
    }

    /**
     * The flag is inverted: false grows the height from 0 to the tagged size, and true shrinks it
     * to 0.
     */
    @Deprecated
    public void AnimateContent(boolean _expand, View v) {
        final int h = (int) v.getTag();

        ValueAnimator va;
        if (!_expand) {
            va = ValueAnimator.ofInt(0, h);
        } else {
            va = ValueAnimator.ofInt(h, 0);
        }

        va.setDuration(Duration.NORMAL)
                .setInterpolator(mFastOutSlowInInterpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        va.start();
    }

    /**
     * Uses the same inverted flag as AnimateContent, but animates the width over Duration.FAST
     * (125 ms).
     */
    @Deprecated
    public void AnimateDivider(boolean _expand, View v) {
        final int h = (int) v.getTag();

        ValueAnimator va;
        if (!_expand) {
            va = ValueAnimator.ofInt(0, h);
        } else {
            va = ValueAnimator.ofInt(h, 0);
        }

        va.setDuration(Duration.FAST)
                .setInterpolator(new FastOutLinearInInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().width = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        va.start();
    }

    /**
     * Jumps straight to full size without animating, and only for views that already have a
     * direction tag.
     */
    public void forceExpand(View v) {
        if (v.getTag(R.id.expand_direction) != null) {
            v.setTag(R.id.expand_expanded, true);

            if ((boolean) v.getTag(R.id.expand_direction)) {
                v.getLayoutParams().height = (int) v.getTag();

            } else {
                v.getLayoutParams().width = (int) v.getTag();
            }
        }
    }

    /**
     * Stores the current size as the full size and marks the view expanded, so animate then
     * collapses it. For example, a height of 240 animates from 240 to 0 and leaves the flag false.
     */
    public void forceCollapse(View v, boolean direction) {
        v.setTag(R.id.expand_direction, direction);
        v.setTag(R.id.expand_expanded, true);

        if (direction) {
            v.setTag(v.getHeight());
        } else {
            v.setTag(v.getWidth());
        }

        animate(v);
    }
}
