/*
 * Checks that CallLanguage first lists the languages stored in preferences. It then replaces them
 * with the server's list, keeping only languages that are also in the bundled JSON, and it stores
 * that list. Tapping a row returns the chosen Languages as the activity result and finishes the
 * screen.
 */
package com.fenrorex.callcenterui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcentercommon.util.PreferenceUtil;
import com.fenrorex.callcenterui.AppTest;
import com.fenrorex.callcenterui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.CallCenterServer;

public class CallLanguageTest extends AppTest {
    private CallLanguage a;

    @Test
    public void storedListShowsThenTheServedSupportedOnesAndARowReturns() {
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "languages",
                "[{\"name\":\"German\",\"subname_zh\":\"德语\",\"subname_en\":\"German\",\"tag\":\"de\"}]");
        // CallCenterServer.handle is synchronized on this same object, so while setup runs inside
        // the block the language request can only queue. The stored German row can therefore be
        // asserted before any reply arrives.
        synchronized (CallCenterServer.get()) { // holds the server's reply back
            a = Robolectric.buildActivity(CallLanguage.class).setup().get();
            assertEquals("German", text(row(a, R.id.call_language_rv, 0), R.id.list_item_call_language_tv_es));
        }
        // The served list waits for the UI thread: the shown rows stay as they are until then.
        for (long end = System.currentTimeMillis() + 5000; !a.mHandler.hasMessages(0) && System.currentTimeMillis() < end; ) Thread.yield();
        // The queued message has not been processed yet, so the single stored row must still be
        // shown.
        assertEquals(1, rows(a, R.id.call_language_rv));
        // The reply is handled once the stored preference holds the served list, which is marked
        // by the "ja" tag appearing.
        until(() -> PreferenceUtil.get(a, "languages").contains("\"ja\""));
        // Klingon is served but not in the bundled JSON.
        assertFalse(PreferenceUtil.get(a, "languages").contains("tlh"));
        // Of the four served languages Klingon is dropped, leaving three, and the stored German
        // row is gone.
        assertEquals(3, rows(a, R.id.call_language_rv));
        View first = row(a, R.id.call_language_rv, 0);
        // English, whose served subname_zh is "英语", shows "英" in the badge view.
        assertEquals("英", text(first, R.id.list_item_call_language_tv_t));
        assertEquals("English", text(first, R.id.list_item_call_language_tv_es));
        assertEquals("English", text(first, R.id.list_item_call_language_tv));
        row(a, R.id.call_language_rv, 2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Languages chosen = (Languages) shadowOf(a).getResultIntent().getSerializableExtra("language");
        // Row 2 is French, and the returned index is its position in the shown list.
        assertEquals("fr", chosen.getTag());
        assertEquals(2, chosen.getIndex());
        assertTrue(a.isFinishing());
    }
}
