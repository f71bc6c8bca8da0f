package com.calsalio.bind.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/** The binding screen's ripple: its children grow and fade out over and over while it runs. */
public class RippleBackground extends RelativeLayout {
    private boolean running;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        if (running) {
            return;
        }
        running = true;
        for (int i = 0; i < getChildCount(); i++) {
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setRepeatCount(Animation.INFINITE);
            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
            alpha.setRepeatCount(Animation.INFINITE);
            set.addAnimation(scale);
            set.addAnimation(alpha);
            set.setDuration(3000);
            set.setStartOffset(i * 1000L);
            View child = getChildAt(i);
            child.startAnimation(set);
        }
    }

    public void stopRippleAnimation() {
        running = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }
}
