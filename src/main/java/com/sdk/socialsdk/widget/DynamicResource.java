package com.sdk.socialsdk.widget;

/**
 * The social module finds its resources by name the same way the SDK does, in the app package, so
 * it reuses com.sdk.game.util.DynamicResource (string, layout, id, getString, ...).
 */
public class DynamicResource extends com.sdk.game.util.DynamicResource {
}
