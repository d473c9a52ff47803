/*
 * Writes a boolean flag into the private "callcenterui" preferences.
 */
package com.fenrorex.callcenterui.util;

import android.content.Context;

public class SpUtil {
    /** Stores whether the host app may show its IM dialog (off during a call). */
    public static void enableImDialog(Context c, boolean enable) {
        c.getSharedPreferences("callcenterui", Context.MODE_PRIVATE).edit().putBoolean("im_dialog", enable).apply();
    }
}
