/*
 * Parsed body of the getcallinfo reply; CallCenter.callprepare reads its number.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

public class CallInfoBody {
    /**
     * The number that the line dials for the call.
     */
    private String number;

    public String getNumber() {
        return number;
    }
}
