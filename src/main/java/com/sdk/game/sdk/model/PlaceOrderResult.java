/*
 * Holds a placed order's number, amount and currency; the two string getters return "" for null,
 * amount reads 0.0 until set, and the package-private fields can be reached directly.
 */
package com.sdk.game.sdk.model;

public class PlaceOrderResult {

    String order_sn;
    double amount;
    String currency;

    public String getOrderSn() {
        return order_sn == null ? "" : order_sn;
    }

    public void setOrderSn(String order_sn) {
        this.order_sn = order_sn;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
