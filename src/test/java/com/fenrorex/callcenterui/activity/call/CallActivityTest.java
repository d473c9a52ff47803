/*
 * Drives whole calls. call() tops up, picks a language on CallPrepareActivity, presses call, and
 * builds CallActivity from the intent that screen started, while PhoneLine and the server answer,
 * time and bill the call. answered() waits for the connected state text. ended() checks the
 * end-of-call layout, the freed line and the cost shown after the final state report. The tests
 * cover the timer, the unanswered-call toast, the countdown for an expensive tariff, in-call
 * top-ups that succeed or fail, three ways a call ends, and sending grades.
 */
package com.fenrorex.callcenterui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RatingBar;

import com.fenrorex.callcenter.gtcom.CallModel;
import com.fenrorex.callcenterui.AppTest;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.callprepar.CallPrepareActivity;
import com.fenrorex.callcenterui.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.CallCenterServer;
import stub.PhoneLine;

public class CallActivityTest extends AppTest {
    private ActivityController<CallActivity> c;
    private CallActivity a;

    /** Tops up 10.00 and calls out from the pre-call screen in the language with that tag. */
    private void call(String tag) {
        topUp("10");
        CallPrepareActivity p = Robolectric.buildActivity(CallPrepareActivity.class).setup().get();
        // The currency sign in the label shows the balance reply has arrived, so the call-out
        // check will not fail for want of a balance.
        until(() -> text(p, R.id.call_prepare_tv_money).startsWith(str(R.string.yuan)));
        choose(p, tag, "语", tag);
        // Calling before any tariff row exists would be refused, so the tariff list must be loaded
        // first.
        until(() -> rows(p, R.id.call_prepare_rv) > 0);
        p.findViewById(R.id.call_prepare_bt_call).performClick();
        until(p::isFinishing);
        // The started intent carries the line's number, which CallActivity needs to dial.
        c = Robolectric.buildActivity(CallActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        a = c.get();
    }

    private void answered() {
        until(() -> text(a, R.id.call_tv_state).equals(str(R.string.lost_in_translation)));
    }

    private void ended() {
        until(() -> shown(a, R.id.call_evaluation_ll));
        assertEquals(str(R.string.end_of_the_call), text(a, R.id.call_tv_state));
        assertFalse(shown(a, R.id.call_bt_hang_up));
        assertTrue(shown(a, R.id.call_bt_submit_evaluate));
        assertFalse(PhoneLine.get().busy());
        // State 3 is reported, and its reply shows what the call cost.
        until(() -> text(a, R.id.call_tv_xf_amount).startsWith(str(R.string.consumption)));
    }

    @Test
    public void answeredCallIsTimedOnTheSpeakerAndReported() {
        call("en");
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The speaker is on straight after setup, before the far end answers.
        assertTrue(am.isSpeakerphoneOn());
        answered();
        assertFalse(shown(a, R.id.call_iv_call_img));
        idle(10);
        // Ten idle seconds after the answer show 00:09 on the timer.
        assertEquals("00:09", text(a, R.id.call_tv_time));
        // showTimeCount formats seconds as minutes and seconds: 75 gives 01:15.
        assertEquals("01:15", Utils.showTimeCount(75));
        // The server echoes the reported state as requestState, so "2" means the report sent after
        // the answer has been handled.
        until(() -> a.callState != null && a.callState.getRequestState().equals("2"));
        // 10.00 at 1.00 a minute lasts ten minutes: no countdown.
        assertEquals("1", a.callState.getState());
        assertFalse(shown(a, R.id.call_ll_include_call_pay_up));
        c.pause().stop().destroy();
        // Tearing the activity down turns the speaker off and restores the normal audio mode.
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
    }

    @Test
    public void unansweredCallShowsBusyAfterAMinute() {
        // With the line never answering, the first state the app reports is 4.
        PhoneLine.get().setAnswers(false);
        call("en");
        until(() -> a.callState != null);
        assertEquals("4", a.callState.getRequestState());
        idle(55);
        // No busy toast at 55 seconds but one by 65, so the give-up time lies between them.
        assertNotEquals(str(R.string.At_busy), ShadowToast.getTextOfLatestToast());
        idle(10);
        assertEquals(str(R.string.At_busy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownOfTheRemainderHangsUpAtZero() {
        call("ja"); // 20.00 a minute: 10.00 lasts half a minute
        answered();
        // The server's remainder is the balance times 60 over the price per minute: 10.00 times 60
        // over 20.00 gives 30 seconds. That is under 60, so its state is "2" and the countdown
        // panel appears.
        until(() -> shown(a, R.id.call_ll_include_call_pay_up));
        idle(1);
        // One second later the remainder reads 00:1x or 00:2x, allowing for time already spent.
        assertTrue(text(a, R.id.call_tv_remtime).matches("00:[12]\\d"));
        // Thirty more seconds use up the remainder, so the call ends on its own.
        idle(30);
        ended();
        assertFalse(CallModel.call);
    }

    @Test
    public void paidInCallTopUpStopsTheCountdown() {
        call("ja");
        answered();
        until(() -> shown(a, R.id.call_ll_include_call_pay_up));
        // Row 1 of the in-call amounts starts an order, which swaps the amount list for the paying
        // panel.
        row(a, R.id.call_pay_up_rv, 1).performClick();
        assertTrue(shown(a, R.id.call_pay_up_ll));
        assertFalse(shown(a, R.id.call_pay_up_rv));
        // The test waits for payState before marking the order paid, so the order it marks is the
        // one this tap created.
        until(() -> a.payState);
        // State 2 adds the order's amount to the server balance and records a recharge bill.
        CallCenterServer.get().markLatestOrder(2);
        idle(3);
        until(() -> str(R.string.payment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(a, R.id.call_ll_include_call_pay_up));
        String left = text(a, R.id.call_tv_remtime);
        idle(5);
        // Once the top-up is paid the remaining time stops changing and the call does not end.
        assertEquals(left, text(a, R.id.call_tv_remtime));
        assertFalse(shown(a, R.id.call_evaluation_ll));
    }

    @Test
    public void pendingInCallTopUpKeepsPollingAndFailureIsShown() {
        call("ja");
        until(() -> shown(a, R.id.call_ll_include_call_pay_up));
        row(a, R.id.call_pay_up_rv, 0).performClick();
        until(() -> a.payState);
        idle(3);
        settle();
        // A pending order keeps payState set and the paying panel shown through three seconds of
        // polling.
        assertTrue(a.payState);
        assertTrue(shown(a, R.id.call_pay_up_ll));
        CallCenterServer.get().markLatestOrder(3);
        idle(3);
        until(() -> str(R.string.payment_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(a, R.id.call_pay_up_ll));
        // After the failure toast the paying panel gives way to the amount list again.
        assertTrue(shown(a, R.id.call_ll_include_call_pay_up));
    }

    @Test
    public void buttonLogoutAndFarEndEachEndTheCall() {
        // Each way of ending runs on a fresh call: the hang-up button, the logout broadcast, and
        // the far end dropping the line.
        Runnable[] ends = {
                () -> a.findViewById(R.id.call_bt_hang_up).performClick(),
                () -> a.sendBroadcast(new Intent("com.fenrorex.action_logout")),
                () -> PhoneLine.get().dropFarEnd()};
        for (Runnable end : ends) {
            call("en");
            answered();
            end.run();
            ended();
            // The activity is torn down before the next pass, so each call starts from a finished
            // screen.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void gradesAreSentOnSubmit() {
        call("en");
        answered();
        a.findViewById(R.id.call_bt_hang_up).performClick();
        ended();
        assertEquals(4, rows(a, R.id.call_evaluation_rv));
        ((RatingBar) row(a, R.id.call_evaluation_rv, 1).findViewById(R.id.rb_star)).setRating(3);
        a.findViewById(R.id.call_bt_submit_evaluate).performClick();
        assertTrue(a.isFinishing());
        until(() -> CallCenterServer.get().lastEvaluation() != null);
        // The server keeps the evaluation body as sent, so row 1's rating appears in it as tid 1
        // with grade 3.
        assertTrue(CallCenterServer.get().lastEvaluation().contains("{\"tid\":\"1\",\"grade\":3}"));
    }
}
