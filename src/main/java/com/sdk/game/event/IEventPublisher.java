/*
 * Sends the event numbered what, with its arguments, to whoever listens for it.
 */
package com.sdk.game.event;

public interface IEventPublisher {
    void publish(int what, Object... args);
}
