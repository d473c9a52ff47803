/*
 * Sends an implicit broadcast with action com.fenrorex.action_intercom and a boolean "enabled"
 * extra.
 */
package com.fenrorex.common.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
    /**
     * Tells the host app whether its intercom may run.
     */
    public static void enabledIntercomBroadcast(Context context, boolean enabled) {
        context.sendBroadcast(new Intent("com.fenrorex.action_intercom").putExtra("enabled", enabled));
    }
}
