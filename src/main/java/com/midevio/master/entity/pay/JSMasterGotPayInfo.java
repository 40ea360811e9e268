/*
 * Holds the result of a successful order request. onGotOrderInfo fills both fields with optString,
 * so a value missing from the platform's data becomes an empty string, never null.
 */
package com.midevio.master.entity.pay;

/**
 * The order the platform made for a payment: its id and the platform's extra text.
 */
public class JSMasterGotPayInfo {
    private String orderId;
    private String extra;

    public JSMasterGotPayInfo(String orderId, String extra) {
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }
}
