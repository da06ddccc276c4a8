/*
 * Three phases, which the wrapper maps one to one from the start, repeat and end callbacks.
 */
package com.sdk.game.sdk.floater.animation;

/**
 * The phase of an animation that AnimationListenerWrapper reports.
 */
public enum AnimationState {
    START,
    REPEAT,
    END
}
