/*
 * Shortcuts that start screens with zero, one or two string extras, or for a result, and that
 * return a result to the caller.
 */
package com.fenrorex.callcenterui.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class IntentUtil {
    public static void startActivity(Activity act, Class<?> cls) {
        act.startActivity(new Intent(act, cls));
    }

    public static void startActivity(Activity act, Class<?> cls, String key, String value) {
        act.startActivity(new Intent(act, cls).putExtra(key, value));
    }

    public static void startActivity(Activity act, Class<?> cls, String k1, String v1, String k2, String v2) {
        act.startActivity(new Intent(act, cls).putExtra(k1, v1).putExtra(k2, v2));
    }

    public static void startActivityForResult(Activity act, Class<?> cls, int requestCode) {
        act.startActivityForResult(new Intent(act, cls), requestCode);
    }

    /** Returns value under key with RESULT_OK and closes act. */
    public static void returnResult(Activity act, String key, Serializable value) {
        // The caller's onActivityResult reads the value back with getSerializableExtra(key);
        // AppTest.choose delivers a result the same way.
        act.setResult(Activity.RESULT_OK, new Intent().putExtra(key, value));
        // finish comes after setResult, so the result goes back with the closing screen.
        act.finish();
    }
}
