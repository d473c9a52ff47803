/*
 * Callback that CallCenter.report feeds with an id and a JSON text.
 */
package com.fenrorex.callcentercommon.interfaces;

/**
 * Gets what the call center reports outside the packet replies: LANGUAGE, PHONE_NUMBER and
 * PHONE_STATE.
 */
public interface CallInfoBack {
    void callInfoBack(String id, String json);
}
