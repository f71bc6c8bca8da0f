/*
 * Ripple effect that animates each child view with a repeating grow-and-fade, staggered by child
 * index. The animators list is both the set to cancel and the running flag. Start and stop must
 * pair up: a second start while running is ignored, and stop restores every child.
 */
package com.calsalio.bind.ui.widget.ripple;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** The binding screen's ripple: its children grow and fade out over and over while it runs. */
public class RippleBackground extends RelativeLayout {
    /**
     * Non-empty exactly while the ripple runs. It holds three animators per child.
     */
    private final List<Animator> animators = new ArrayList<>();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        // Prevents stacking a second set of animators on the same children.
        if (isRippleAnimationRunning()) {
            return;
        }
        // With no children nothing is added, so the ripple still counts as not running.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            animators.add(ripple(child, "scaleX", 1f, 2f, i));
            animators.add(ripple(child, "scaleY", 1f, 2f, i));
            animators.add(ripple(child, "alpha", 1f, 0f, i));
        }
        for (Animator animator : animators) {
            animator.start();
        }
    }

    private static Animator ripple(View child, String property, float from, float to, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, property, from, to);
        // Each cycle lasts three seconds and repeats forever, until stopRippleAnimation cancels
        // it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        // Child i starts i seconds later. With three children the waves are one second apart
        // within each three-second cycle. The delay applies only before the first run, so the
        // stagger persists because the durations are equal.
        animator.setStartDelay(index * 1000L);
        return animator;
    }

    public void stopRippleAnimation() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        // Cancel leaves children at mid-animation scale and alpha, so each is set back to full
        // size and opaque.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setAlpha(1f);
        }
    }

    public boolean isRippleAnimationRunning() {
        return !animators.isEmpty();
    }
}
