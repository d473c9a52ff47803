/*
 * Exercises the account screens against the in-process call-center server. It covers CallAccount's
 * balance label before and after it starts, and its two buttons that launch CallPay and
 * CallAccountDetail. It also covers the detail screen's totals and first bill row, the amount and
 * label helpers of CallAccountDetail, and the back button of every call screen. Tests that read
 * the server set its state first, then build the activity and wait for the asynchronous reply to
 * reach the views.
 */
package com.fenrorex.callcenterui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrorex.callcentercommon.entity.analysisbody.BilBody;
import com.fenrorex.callcenterui.AppTest;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.callpayqcode.CallPayQCode;
import com.fenrorex.callcenterui.activity.callprepar.CallPrepareActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class CallAccountTest extends AppTest {
    @Test
    public void accountShowsThePlaceholderThenTheBalanceAndOpensTopUpAndDetail() {
        // The balance is set before the screen exists, so only a fetch made by the screen itself
        // can show 10.00.
        topUp("10");
        ActivityController<CallAccount> c = Robolectric.buildActivity(CallAccount.class).create();
        CallAccount a = c.get();
        // Only create has run, so the label still holds the "0.0" placeholder rather than the
        // topped-up balance.
        assertEquals("0.0 " + str(R.string.yuan), text(a, R.id.call_account_bt_up_tv_money));
        c.start().resume();
        // The reply arrives off the main thread, so the test waits on the label instead of
        // asserting at once; the shown balance puts the currency sign first and keeps two
        // decimals.
        until(() -> text(a, R.id.call_account_bt_up_tv_money).equals(str(R.string.yuan) + "10.00"));
        a.findViewById(R.id.call_account_bt_up).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next check sees
        // only the intent started by the title button.
        assertEquals(CallPay.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.title_tv_right).performClick();
        assertEquals(CallAccountDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTotalsAndABillRow() {
        topUp("10");
        CallAccountDetail a = Robolectric.buildActivity(CallAccountDetail.class).setup().get();
        // One row is expected because the single top-up is the only bill the server holds.
        until(() -> rows(a, R.id.call_account_detail) == 1);
        assertEquals(str(R.string.yuan) + "10.00", text(a, R.id.call_account_detail_money));
        // Consumption stays 0.00 because no call has been billed yet.
        assertEquals(str(R.string.yuan) + "0.00", text(a, R.id.call_account_detail_consume));
        View bill = row(a, R.id.call_account_detail, 0);
        // A recharge bill shows a plus sign, a space and the amount.
        assertEquals("+ 10.00", text(bill, R.id.list_item_call_account_detail_tv_type));
        assertEquals(str(R.string.top_up), text(bill, R.id.list_item_call_account_detail_tv_app));
        // The bill time keeps the server's yyyy-MM-dd HH:mm:ss form.
        assertTrue(text(bill, R.id.list_item_call_account_detail_tv_data).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void billLabelsFollowDirectionAndBizOpt() {
        CallAccountDetail a = Robolectric.buildActivity(CallAccountDetail.class).setup().get();
        // Only amount and direction are given; direction 2 turns the amount into "- 3.50".
        BilBody.ItemsBean spent = new Gson().fromJson("{\"amount\":\"3.50\",\"direction\":\"2\"}", BilBody.ItemsBean.class);
        assertEquals("- 3.50", a.getAmount(spent));
        // A bizOpt of 2 reads warm_prompt, while 1 and 7 both read top_up.
        assertEquals(str(R.string.warm_prompt), a.getStringText(2));
        assertEquals(str(R.string.top_up), a.getStringText(1));
        assertEquals(str(R.string.top_up), a.getStringText(7));
    }

    @Test
    public void backClosesEveryScreen() {
        // One intent with a money extra serves every screen, because CallPayQCode reads that extra
        // when it is set up.
        Intent money = new Intent().putExtra("money", "10");
        for (Class<? extends Activity> screen : Arrays.asList(CallPrepareActivity.class, CallLanguage.class,
                CallExplain.class, CallPay.class, CallPayQCode.class, CallAccount.class, CallAccountDetail.class)) {
            Activity a = Robolectric.buildActivity(screen, money).setup().get();
            a.findViewById(R.id.tv_back).performClick();
            // The screen's simple name is the failure message, so a failing run names the screen
            // that did not finish.
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }
}
