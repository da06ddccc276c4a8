/*
 * A mutable result. The token starts as "", but setToken stores null as given, so getToken can
 * return null, unlike PaymentResponse's order id.
 */
package com.sdk.game.sdk.open.response;

/**
 * What the game gets with event 4: the session token and the time of the login in milliseconds.
 */
public class LoginResponse {
    private String token = "";
    private long time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LoginResponse{token='" + token + "', time=" + time + "}";
    }
}
