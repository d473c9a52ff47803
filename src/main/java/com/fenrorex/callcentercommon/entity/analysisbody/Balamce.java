/*
 * Parsed body of a balance reply, with the balance kept as text.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

public class Balamce {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
