/*
 * Closes a resource and swallows any failure, so cleanup code needs no try of its own.
 */
package com.sdk.game.util;

import java.io.Closeable;

public class StreamUtil {
    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
