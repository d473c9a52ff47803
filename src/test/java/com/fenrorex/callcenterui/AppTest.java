/*
 * Base for Robolectric screen tests, with helpers that drive activities and wait for replies
 * arriving from other threads. Before each test the line is hung up and set to answer, and the
 * server is reset. until and settle idle the main looper so that posted UI work runs, and row lays
 * out a RecyclerView so its holders exist. choose and topUp walk through a language pick and a QR
 * payment.
 */
package com.fenrorex.callcenterui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcenterui.activity.CallLanguage;
import com.fenrorex.callcenterui.activity.callpayqcode.CallPayQCode;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.CallCenterServer;
import stub.PhoneLine;

/**
 * Runs the screens against the stand-ins, which answer on threads of their own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void resetStandIns() {
        PhoneLine.get().hangUp();
        PhoneLine.get().setAnswers(true);
        CallCenterServer.get().reset();
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Checks the condition first, so one that already holds returns without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main looper, such as toView posts, then yields so other
            // threads can deliver more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lays the list out and returns its row. */
    public static View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        // Rows get view holders only after a measure and layout pass; the 4000 px height lets rows
        // far down the list be laid out too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition gives null for a position not laid out, and this line
        // then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    public static Languages language(String tag, String zh, String en) {
        Languages l = new Languages();
        l.setName(en);
        l.setTag(tag);
        l.setSubname_zh(zh);
        l.setSubname_en(en);
        return l;
    }

    /** Chooses the language on the pre-call screen, as the language screen returns it. */
    public static void choose(Activity prepare, String tag, String zh, String en) {
        prepare.findViewById(R.id.call_prepare_ll).performClick();
        // The click must start CallLanguage; the result is then delivered as if that screen had
        // returned it.
        Intent started = shadowOf(prepare).getNextStartedActivity();
        assertEquals(CallLanguage.class.getName(), started.getComponent().getClassName());
        shadowOf(prepare).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("language", language(tag, zh, en)));
    }

    /** Lets the stand-ins answer, then runs what they posted. */
    public static void settle() {
        try {
            // A fixed 300 ms wait gives the other threads time to answer before the looper runs.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(int seconds) {
        // Advances the looper clock, so TitleBarActivity's one-second ticks fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Pays an order of the QR screen: the server marks it paid, and the screen says so. */
    public static void topUp(String money) {
        ActivityController<CallPayQCode> c = Robolectric.buildActivity(CallPayQCode.class,
                new Intent().putExtra("money", money)).setup();
        // Waits until the screen hides call_pay_qcode_pb_qcode before the order is paid.
        until(() -> !shown(c.get(), R.id.call_pay_qcode_pb_qcode));
        // Marks the newest order with state 2, which PayState calls paid.
        CallCenterServer.get().markLatestOrder(2);
        // Two simulated seconds pass on the looper before the result is awaited.
        idle(2);
        until(() -> shown(c.get(), R.id.call_pay_qcode_pb_rl));
        assertEquals(str(R.string.payment_success), text(c.get(), R.id.call_pay_qcode_pb_tv_state));
        // Runs the rest of the lifecycle, so the screen is torn down before the caller goes on.
        c.pause().stop().destroy();
    }
}
