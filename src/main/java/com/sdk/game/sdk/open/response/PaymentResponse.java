/*
 * Holds only the order number. setOrderID turns null into "", so getOrderID never returns null,
 * whether the order was never set or was set to null.
 */
package com.sdk.game.sdk.open.response;

/**
 * What the game gets with events 8 (paid), 9 (cancelled) and 10 (failed), and with the payment
 * forms of 3 and 7: the server's order number of a paid order, "" otherwise.
 */
public class PaymentResponse {
    private String orderID = "";

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID == null ? "" : orderID;
    }

    @Override
    public String toString() {
        return "PaymentResponse{orderID='" + orderID + "'}";
    }
}
