/*
 * A read-only result whose package-private fields carry the wire names. There are no setters, so
 * values come only from deserialisation. Numbers default to 0.0 when absent, so a missing sev
 * reads as 0, which is not positive.
 */
package com.sdk.game.sdk.model;

/**
 * The body the server answers a verified purchase with (also handed over by the web pay pages as
 * JSON): what was paid, and the extra amount (sev) logged apart when it is positive. Currencies
 * and the product id read as "" when null.
 */
public class PayNotiResult {

    String product_id;
    double amount;
    String currency;
    double sev;
    String sev_currency;

    public String getProduct_id() {
        return product_id == null ? "" : product_id;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public double getSev() {
        return sev;
    }

    public String getSev_currency() {
        return sev_currency == null ? "" : sev_currency;
    }
}
