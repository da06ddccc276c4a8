/*
 * Carries a list body on top of the envelope's code and msg.
 */
package com.sdk.game.network;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer whose body is a list; a missing body reads as an empty list.
 */
public class CommonResultListBean<T> extends CommonResultBaseBean {
    private List<T> body;

    public List<T> getBody() {
        // A new empty list is returned each time the body is missing, so adding to it changes
        // nothing stored.
        return body == null ? new ArrayList<T>() : body;
    }
}
