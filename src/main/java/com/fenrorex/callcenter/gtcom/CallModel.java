/*
 * Holds one static flag, shared by every class in the process, that marks a live call.
 */
package com.fenrorex.callcenter.gtcom;

public class CallModel {
    /**
     * True while a call is up on the line.
     */
    public static boolean call;
}
