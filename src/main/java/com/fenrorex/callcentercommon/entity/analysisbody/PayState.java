/*
 * Parsed body of a recharge-state reply, which is a single int state.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

public class PayState {
    /**
     * 1 pending, 2 paid, 3 failed.
     */
    private int state;

    public int getState() {
        return state;
    }
}
