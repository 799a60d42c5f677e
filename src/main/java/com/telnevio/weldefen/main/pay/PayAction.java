/*
 * Payment steps, each paired with a fixed integer code from 1 to 5 that getValue returns.
 */
package com.telnevio.weldefen.main.pay;

public enum PayAction {
    INIT(1),
    CREATE_ORDER_BY_SERVER(2),
    LAUNCH_BILLING_FLOW(3),
    VERIFY_PURCHASE(4),
    CANCEL(5);

    private int value;

    PayAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
