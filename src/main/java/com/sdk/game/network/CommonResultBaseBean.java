/*
 * The fields have no setters; Gson fills them when it reads the answer.
 */
package com.sdk.game.network;

/**
 * The envelope of every server answer: {code, msg, body}; code 0 is success.
 */
public class CommonResultBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A missing msg reads as empty, so callers can show it without a null check.
        return msg == null ? "" : msg;
    }
}
