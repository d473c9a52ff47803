/*
 * Parsed body of a call-state reply: the state, the request state it answers, a monetary figure as
 * text, and the seconds left.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

public class CallStateBody {
    /**
     * "2" when the balance covers less than a minute more.
     */
    private String state;
    /**
     * The state that this reply answers.
     */
    private String requestState;
    private String monetary;
    /**
     * Seconds of talk that the balance still covers.
     */
    private double remainder;

    public String getState() {
        return state;
    }

    public String getRequestState() {
        return requestState;
    }

    public String getMonetary() {
        return monetary;
    }

    public double getRemainder() {
        return remainder;
    }
}
