/*
 * Adapts Android's Animation.AnimationListener to an AnimationNotifier. Each of the three
 * framework callbacks passes the same Animation on to a single onAnimation call, tagged START, END
 * or REPEAT, so the notifier can handle every phase in one place.
 */
package com.sdk.game.sdk.floater.animation;

import android.view.animation.Animation;

/**
 * Turns the three listener calls into one notifier call with the matching AnimationState.
 */
public class AnimationListenerWrapper implements Animation.AnimationListener {
    private final AnimationNotifier<Animation> mNotifier;

    public AnimationListenerWrapper(AnimationNotifier<Animation> notifier) {
        mNotifier = notifier;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        notify(AnimationState.START, animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        notify(AnimationState.END, animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        notify(AnimationState.REPEAT, animation);
    }

    /**
     * A null notifier is allowed: every callback is then dropped instead of throwing.
     */
    private void notify(AnimationState state, Animation animation) {
        if (mNotifier != null) {
            mNotifier.onAnimation(state, animation);
        }
    }
}
