/*
 * Reads and writes strings in the private "callcenter" preference file.
 */
package com.fenrorex.callcentercommon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("callcenter", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        sp(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        // Returns null for a missing key, which login and Utils.getLanguageArray test for.
        return sp(context).getString(key, null);
    }
}
