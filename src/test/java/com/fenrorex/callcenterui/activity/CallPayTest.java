/*
 * Checks the top-up flow. CallPay lists four amounts and hands the tapped one to CallPayQCode as
 * the money extra while finishing itself. CallPayQCode draws the order's QR bitmap, keeps polling
 * the order while the server leaves it pending, and shows the failure panel once the order is
 * marked failed.
 */
package com.fenrorex.callcenterui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrorex.callcenterui.AppTest;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.callpayqcode.CallPayQCode;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.CallCenterServer;

public class CallPayTest extends AppTest {
    @Test
    public void amountOpensTheQrScreenAndClosesThePicker() {
        CallPay a = Robolectric.buildActivity(CallPay.class).setup().get();
        assertEquals(4, rows(a, R.id.call_pay_rv));
        // Row 1 holds 20, which becomes the money extra checked below.
        assertEquals("20", text(row(a, R.id.call_pay_rv, 1), R.id.list_item_call_pay_tv_money));
        row(a, R.id.call_pay_rv, 1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CallPayQCode.class.getName(), started.getComponent().getClassName());
        assertEquals("20", started.getStringExtra("money"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void qrCodeIsDrawnAndPolledWhilePendingUntilItFails() {
        CallPayQCode a = Robolectric.buildActivity(CallPayQCode.class, new Intent().putExtra("money", "50")).setup().get();
        assertEquals(str(R.string.yuan) + "50", text(a, R.id.call_pay_qcode_tv_money));
        // The QR progress bar hides once the recharge reply has been turned into a bitmap.
        until(() -> !shown(a, R.id.call_pay_qcode_pb_qcode));
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.call_pay_qcode_iv_qcode)).getDrawable()).getBitmap());
        // A new server order keeps state 1 until markLatestOrder changes it, so after two seconds
        // of polling the code panel is still shown and the result panel is hidden.
        idle(2);
        settle();
        assertTrue(shown(a, R.id.call_pay_qcode_pb_code_rl));
        assertFalse(shown(a, R.id.call_pay_qcode_pb_rl));
        // State 3 fails the most recent order, which is the one this screen created; the next poll
        // reads that state.
        CallCenterServer.get().markLatestOrder(3);
        idle(2);
        until(() -> shown(a, R.id.call_pay_qcode_pb_rl));
        assertEquals(str(R.string.payment_failure), text(a, R.id.call_pay_qcode_pb_tv_state));
        assertFalse(shown(a, R.id.call_pay_qcode_pb_code_rl));
    }
}
