/*
 * body stays null when the answer carries none.
 */
package com.sdk.game.network;

/**
 * An answer whose body is one object.
 */
public class CommonResultBean<T> extends CommonResultBaseBean {
    private T body;

    public T getBody() {
        return body;
    }
}
