/*
 * Runtime retention lets BaseReceiver.scanSubscriber find the annotation by reflection, and the id
 * is compared with the published what.
 */
package com.sdk.game.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method that handles the event with this id; its parameters take the event's
 * arguments in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SDKEventSubscribe {
    /**
     * The id is matched exactly; ids may repeat across methods, and the argument types then pick
     * among them.
     */
    int event();
}
