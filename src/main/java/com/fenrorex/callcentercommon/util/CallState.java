/*
 * Holds the call state as a static int shared by the whole process.
 */
package com.fenrorex.callcentercommon.util;

/**
 * Where the call stands: REGISTERED once a call is asked for, CALLING once the line is readied.
 */
public class CallState {
    public static final int IDLE = 0;
    public static final int REGISTERED = 1;
    public static final int CALLING = 2;
    public static int callState = IDLE;
}
