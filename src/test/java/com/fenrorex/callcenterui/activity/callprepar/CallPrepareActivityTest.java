/*
 * Checks the pre-call screen against the in-process server. It covers the balance fetched on every
 * start, the chosen language with its tariff rows, picking a tariff, and opening a tariff's
 * explanation. It also covers the order in which a call-out is refused, and a call-out that either
 * opens CallActivity with the line's number or stops because the line is busy. open() waits for a
 * given balance text, and call() presses the call button and checks the toast it leaves.
 */
package com.fenrorex.callcenterui.activity.callprepar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenrorex.callcenterui.AppTest;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.CallExplain;
import com.fenrorex.callcenterui.activity.call.CallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PhoneLine;

public class CallPrepareActivityTest extends AppTest {
    private ActivityController<CallPrepareActivity> c;
    private CallPrepareActivity a;

    private void open(String balance) {
        c = Robolectric.buildActivity(CallPrepareActivity.class).setup();
        a = c.get();
        // The balance arrives asynchronously, so open returns only once the label reads the
        // expected amount.
        until(() -> text(a, R.id.call_prepare_tv_money).equals(str(R.string.yuan) + balance));
    }

    private void call(String toast) {
        a.findViewById(R.id.call_prepare_bt_call).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceIsFetchedOnEveryStart() {
        open("0.00");
        // The balance changes while the screen is up; only a restart can bring the new value in.
        topUp("10");
        // A full pause, stop, start and resume cycle makes the screen fetch the balance again.
        c.pause().stop().start().resume();
        until(() -> text(a, R.id.call_prepare_tv_money).equals(str(R.string.yuan) + "10.00"));
    }

    @Test
    public void chosenLanguageShowsWithItsTariffs() {
        open("0.00");
        choose(a, "en", "英语", "English");
        // The server has two English tariffs: one at 1.00 a minute with threshold 10, and one at
        // 0.50 with threshold 5.
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        assertEquals("English", text(a, R.id.call_prepare_tv_le));
        assertEquals("英", text(a, R.id.call_prepare_tv_ft));
        // The first row starts out marked, so its threshold of 10 is shown.
        assertEquals("10", text(a, R.id.call_prepare_tv_call_thresho));
        View first = row(a, R.id.call_prepare_rv, 0), second = row(a, R.id.call_prepare_rv, 1);
        assertEquals(str(R.string.tariff_name_1), text(first, R.id.list_item_call_prepare_tv_name));
        // The price is the tariff's amountdesc between the currency sign and the per-minute
        // suffix.
        assertEquals(str(R.string.yuan) + "1.00" + str(R.string.the_price), text(first, R.id.list_item_call_prepare_rv_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_item_call_prepare_tv_prompt).getVisibility());
        // The prompt is shown on the first row only.
        assertEquals(View.GONE, second.findViewById(R.id.list_item_call_prepare_tv_prompt).getVisibility());
        assertTrue(first.findViewById(R.id.list_item_call_prepare_iv_img).getBackground() instanceof BitmapDrawable);
        // Only the marked row's image has a bitmap background.
        assertFalse(second.findViewById(R.id.list_item_call_prepare_iv_img).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void pickedTariffIsMarkedAndItsThresholdShown() {
        open("0.00");
        choose(a, "en", "英语", "English");
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        row(a, R.id.call_prepare_rv, 1).performClick();
        // The threshold follows the pick: the second tariff shows 5.
        assertEquals("5", text(a, R.id.call_prepare_tv_call_thresho));
        assertFalse(row(a, R.id.call_prepare_rv, 0).findViewById(R.id.list_item_call_prepare_iv_img).getBackground() instanceof BitmapDrawable);
        assertTrue(row(a, R.id.call_prepare_rv, 1).findViewById(R.id.list_item_call_prepare_iv_img).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void sayIconOpensTheTariffExplanation() {
        open("0.00");
        choose(a, "en", "英语", "English");
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        // The say icon of row 1 opens CallExplain with the second tariff's name as the title and
        // its explanation as the text.
        row(a, R.id.call_prepare_rv, 1).findViewById(R.id.list_item_call_prepare_iv_say).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        CallExplain explain = Robolectric.buildActivity(CallExplain.class, started).setup().get();
        assertEquals(str(R.string.tariff_name_2), text(explain, R.id.title_tv_title));
        assertEquals(str(R.string.tariff_explain_2), text(explain, R.id.call_explain_tv_text));
    }

    @Test
    public void callOutRefusesInItsOrder() {
        open("0.00");
        // The first refusal is for no language chosen, ahead of every other check.
        call(str(R.string.please_select_language));
        choose(a, "fr", "法语", "French");
        // The server has no tariffs for French, so the tariff list hides and the call is refused
        // for want of a cost.
        until(() -> a.findViewById(R.id.call_prepare_rv).getVisibility() == View.GONE);
        call(str(R.string.the_acquisition_cost_failed));
        choose(a, "en", "英语", "English");
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        assertTrue(shown(a, R.id.call_prepare_rv));
        // With tariffs loaded but a 0.00 balance below the threshold, the refusal is for
        // insufficient funds.
        call(str(R.string.not_sufficient_funds));
        // Clearing the balamce field changes the refusal to the failed-balance toast.
        a.balamce = null;
        call(str(R.string.failed_to_obtain_the_balance));
        // No refusal opens the dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callOutOpensTheCallScreenWithTheLinesNumber() {
        topUp("10");
        open("10.00");
        choose(a, "en", "英语", "English");
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        a.findViewById(R.id.call_prepare_bt_call).performClick();
        // A call-out that passes every check shows a dialog, which is closed by the time the
        // screen finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until(a::isFinishing);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // The number extra is the line's number, the same one the server returns from getcallinfo.
        assertEquals(PhoneLine.get().number(), started.getStringExtra("number"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busyLineClosesTheDialogWithTheBusyToast() {
        topUp("10");
        open("10.00");
        choose(a, "en", "英语", "English");
        until(() -> rows(a, R.id.call_prepare_rv) == 2);
        // Dialling the line first with an empty callback leaves it busy, so the server refuses
        // getcallinfo.
        PhoneLine.get().dial(PhoneLine.get().number(), () -> { });
        a.findViewById(R.id.call_prepare_bt_call).performClick();
        until(() -> str(R.string.at_a_busy).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The busy refusal closes the dialog but keeps the screen open so the user can try again.
        assertFalse(a.isFinishing());
    }
}
