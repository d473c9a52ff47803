/*
 * Writes info lines to logcat under the "callcenter" tag.
 */
package com.fenrorex.callcentercommon.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("callcenter", msg);
    }
}
