/*
 * A generic phase callback; AnimationListenerWrapper calls it with T bound to Animation.
 */
package com.sdk.game.sdk.floater.animation;

/**
 * Told about each phase of an animation, with the animation itself.
 */
public interface AnimationNotifier<T> {
    void onAnimation(AnimationState state, T anim);
}
