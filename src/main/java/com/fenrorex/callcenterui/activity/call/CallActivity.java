/*
 * Runs the call screen: on start it switches to speaker, places a call to the intent's number
 * through CallCenter and animates while it waits. CallPresenter turns push replies into answer,
 * callState, getCode, getPayState and callHangUp callbacks on the UI thread. The timing() override
 * drives talk time, payment polling, periodic reports and the remaining-time countdown. Picking a
 * top-up amount requests a payment code that timing() then polls. Hanging up shows rating bars,
 * and the presenter submits their values before the screen closes.
 */
package com.fenrorex.callcenterui.activity.call;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.callcenter.gtcom.CallModel;
import com.fenrorex.callcentercommon.entity.analysisbody.CallStateBody;
import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;
import com.fenrorex.callcentercommon.entity.postbody.GetEvaluationBody;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.adapter.QuickAdapter;
import com.fenrorex.callcenterui.util.FrameAnim;
import com.fenrorex.callcenterui.util.SpUtil;
import com.fenrorex.callcenterui.util.UiCommon;
import com.fenrorex.callcenterui.util.Utils;
import com.fenrorex.callcenterui.view.FlexibleRatingBar;
import com.fenrorex.common.utils.BroadcastUtil;
import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @dec 通话主界面
 */
public class CallActivity extends TitleBarActivity implements CallContract.View, View.OnClickListener, QuickAdapter.ItemClickListeners<String> {
    private LQRRecyclerView call_pay_up_rv;
    private LQRRecyclerView call_evaluation_rv;
    public QuickAdapter mQuickAdapter;

    /**
     * uptime counts talk time and is shown after answer(). retime is the seconds left before an
     * automatic hang-up; it counts down only while countdownIdle is false.
     */
    private int uptime = 0;
    private int retime = 0;

    /**
     * True from receiving a payment code until a pay state other than 1 arrives; while true,
     * timing() polls the recharge state.
     */
    boolean payState = false;

    /**
     * Set true again after a successful payment, which pauses the countdown and lets the next
     * state-"2" update start it from a fresh remainder.
     */
    private boolean countdownIdle = true;

    LinearLayout call_ll_include_call_pay_up;
    RelativeLayout call_pay_up_ll;
    TextView
            call_tv_state,
            call_tv_time,
            call_tv_remtime,
            call_tv_xf_amount;
    ImageView call_iv_hend,
            call_pay_up_iv,
            call_iv_call_img;

    List<String> myList = new ArrayList<>();
    List<String> evaluationList = new ArrayList<>();

    String number;
    Button
            call_bt_hang_up,
            call_bt_submit_evaluate;

    /**
     * Holds the last payment code; timing() reads its order number when polling.
     */
    CodeBody codeBody;
    CallStateBody callState;

    /**
     * 0 until answer() sets 1; it chooses between the busy check and the talk-time display with
     * periodic reports.
     */
    int state = 0;

    FrameAnim mFrameAnim;
    LinearLayout call_evaluation_ll;
    CallPresenter mPresenter;

    /**
     * -1 is the initial value; onDestroy replaces a -1 with MODE_NORMAL before passing it to
     * closeSpeaker.
     */
    private int audioMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        audioMode = UiCommon.openSpeaker(this);
        // Silences other audio and suppresses IM dialogs and intercom broadcasts for the call;
        // onDestroy re-enables both.
        sendBroadcast(new Intent().setAction("close_tour_audio"));
        SpUtil.enableImDialog(this,false);
        BroadcastUtil.enabledIntercomBroadcast(this,false);
    }

    @Override
    public void initView() {
        super.initView();
        call_iv_hend = findViewById(R.id.call_iv_hend);
        call_tv_state = findViewById(R.id.call_tv_state);
        call_tv_time = findViewById(R.id.call_tv_time);
        call_tv_remtime = findViewById(R.id.call_tv_remtime);
        call_bt_hang_up = findViewById(R.id.call_bt_hang_up);
        call_pay_up_iv = findViewById(R.id.call_pay_up_iv);
        call_iv_call_img = findViewById(R.id.call_iv_call_img);
        call_tv_xf_amount = findViewById(R.id.call_tv_xf_amount);
        call_bt_submit_evaluate = findViewById(R.id.call_bt_submit_evaluate);
        call_evaluation_ll = findViewById(R.id.call_evaluation_ll);
        call_ll_include_call_pay_up = findViewById(R.id.call_ll_include_call_pay_up);
        call_pay_up_ll = findViewById(R.id.call_pay_up_ll);

        call_bt_hang_up.setOnClickListener(this);
        call_bt_submit_evaluate.setOnClickListener(this);
        // listviewInit and init run after every view is looked up, since init starts the animation
        // on call_iv_call_img.
        listviewInit();
        init();
    }

    /**
     * 初始化listview
     */
    public void listviewInit() {
        call_pay_up_rv = findViewById(R.id.call_pay_up_rv);
        // The field lists are replaced by fixed-size lists over the resource arrays; each text is
        // one amount or one rating label.
        myList = Arrays.asList(getResources().getStringArray(R.array.money));
        call_pay_up_rv.setAdapter(mQuickAdapter = new QuickAdapter<String>(this, R.layout.list_item_call_pay_s, myList, this) {
            @Override
            public void convert(ViewHolder h, String item, int position) {
                h.setText(R.id.list_item_call_pay_tv_money, item);
            }
        });
        call_evaluation_rv = findViewById(R.id.call_evaluation_rv);
        evaluationList = Arrays.asList(getResources().getStringArray(R.array.evaluation));
        call_evaluation_rv.setAdapter(new QuickAdapter<String>(this, R.layout.lsit_item_evaluation, evaluationList, null) {
            @Override
            public void convert(ViewHolder h, String item, final int position) {
                h.setText(R.id.lsit_item_evaluation_tv_name, item);
                FlexibleRatingBar rb = h.getView(R.id.rb_star);
                rb.setSelected(true);//默认选中状态显示
                rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // position is used as the index into the presenter's evList, so each bar
                        // overwrites one rating entry.
                        setEvaluation(position, rating);
                    }
                });
            }
        });
    }

    protected void init() {
        number = getIntent().getStringExtra("number");
        // The presenter registers itself as CallCenter's callback before callUp, so replies to the
        // call reach it; setCallCenter(4) also counts toward its unansweredCount.
        mPresenter = new CallPresenter(this, this);
        mPresenter.setCallCenter(4);
        mFrameAnim = new FrameAnim(call_iv_call_img, R.drawable.animation_call);
        mFrameAnim.animStart();
        CallCenter.getCr().callUp(number);
        start();
    }

    /**
     * 此方法设置对应的评价
     */
    public void setEvaluation(int id, float rating) {
        GetEvaluationBody.Item item = new GetEvaluationBody.Item();
        item.setTid(id + "");
        // The float rating is truncated, so 3.5 stars become grade 3; the tid is the row index as
        // a string.
        item.setGrade((int) rating);
        mPresenter.evList.set(id, item);
    }

    /**
     * 当点击充值时调用 item即币值
     *
     * @param view
     * @param item
     * @param position
     */
    @Override
    public void onItemClick(View view, String item, int position) {
        // Hides the amount list and shows the QR panel; the item text is parsed as an integer
        // amount, and the presenter's recharge reply later calls getCode.
        call_pay_up_rv.setVisibility(View.GONE);
        call_pay_up_ll.setVisibility(View.VISIBLE);
        CallCenter.getCr().getPayCode(Integer.parseInt(item), 1);
    }

    @Override
    public void answer() {
        // state 1 switches timing() from the busy check to counting talk time and sending a report
        // every tenth tick.
        state = 1;
        mFrameAnim.animStop();
        call_tv_state.setText(R.string.lost_in_translation);
        call_iv_call_img.setVisibility(View.GONE);
        mPresenter.setCallCenter(2);
    }

    @Override
    public void callState(CallStateBody body) {
        callState = body;
        if (callState == null)
            return;


        // Start the countdown from the server's remainder only once. countdownIdle stays false
        // afterwards, so later state-"2" updates cannot restart it.
        if (callState.getState().equals("2") && countdownIdle) {
            countdownIdle = false;
            retime = (int) callState.getRemainder();
            call_ll_include_call_pay_up.setVisibility(View.VISIBLE);
        }

        if (callState.getRequestState().equals("3")) {
            call_tv_xf_amount.setText(getString(R.string.consumption) + callState.getMonetary());
        }
    }

    /**
     * 挂断
     */
    public void hangUp() {
        stop();
        CallModel.call = false;
        CallCenter.getCr().hangUp();
        // Reports 3 through the presenter only when the last state had requestState "2"; this
        // report also raises unansweredCount.
        if (callState != null && callState.getRequestState().equals("2")) {
            mPresenter.setCallCenter(3);
        }
        mFrameAnim.animStop();
        call_iv_call_img.setVisibility(View.GONE);
        call_tv_state.setText(R.string.end_of_the_call);
        // Switches the screen to the rating view, and the submit button replaces hang-up;
        // submitting sends the ratings and finishes the activity.
        call_evaluation_ll.setVisibility(View.VISIBLE);
        call_bt_submit_evaluate.setVisibility(View.VISIBLE);
        call_bt_hang_up.setVisibility(View.GONE);
    }

    /**
     * 计时
     */
    @Override
    public void timing() {
        // mlCount counts ticks; the busy toast appears once, at tick 60, and only if the call is
        // still unanswered, since the count only grows.
        mlCount++;
        if (state == 0 && mlCount == 60) {
            UiCommon.showToast(this, getString(R.string.At_busy));
        }

        if (state == 1) {
            // The value is shown before it is incremented, so the first answered tick displays 0.
            call_tv_time.setText(Utils.showTimeCount(uptime++));
        }

        // Every third tick while a payment code is pending, for example ticks 3, 6 and 9, asks for
        // the recharge state.
        if (mlCount % 3 == 0 && payState) {
            CallCenter.getCr().getRechargeState(codeBody.getOrder_no());
        }

        if (mlCount % 10 == 0 && state == 1) {
            // Sent directly, so these reports do not add to the presenter's unansweredCount.
            CallCenter.getCr().setCallCenter("2");
        }

        // Counts down from the server remainder: with a remainder of 120, the 120th tick shows 0
        // and hangs up. A remainder of 0 never counts.
        if (!countdownIdle && retime > 0) {
            retime--;
            call_tv_remtime.setText(Utils.showTimeCount(retime));
            if (retime == 0) {
                hangUp();
            }
        }

    }


    @Override
    public void getCode(CodeBody body) {
        this.codeBody = body;
        Utils.setQcode(call_pay_up_iv, body.getCode_url());
        // payState is set only after codeBody is stored, so polling always has an order number to
        // read.
        payState = true;
    }

    @Override
    public void getPayState(PayState mPayState) {
        // Any state other than 1 ends polling and hides the QR panel; 2 also stops the countdown
        // and hides the top-up section, while 3 only shows a failure toast.
        if (mPayState.getState() != 1) {
            payState = false;
            call_pay_up_ll.setVisibility(View.GONE);
            if (mPayState.getState() == 2) {
                UiCommon.showToast(this, getString(R.string.payment_success));
                countdownIdle = true;
                call_ll_include_call_pay_up.setVisibility(View.GONE);
            }

            if (mPayState.getState() == 3) {
                UiCommon.showToast(this, getString(R.string.payment_failure));
            }
        }
    }

    @Override
    public void callHangUp() {
        hangUp();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_bt_hang_up) {
            hangUp();
        } else if (v.getId() == R.id.call_bt_submit_evaluate) {
            // Sends evList, in which any row the user did not rate keeps its default grade of 5,
            // and then closes the screen.
            mPresenter.setEvaluations();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        if (audioMode == -1) {
            audioMode = AudioManager.MODE_NORMAL;
        }
        UiCommon.closeSpeaker(this, audioMode);
        // Unregisters the logout receiver; clearing view makes the presenter's queued UI
        // callbacks, which check for null, do nothing.
        mPresenter.unregisterReceiver();
        mPresenter.view = null;
        SpUtil.enableImDialog(this, true);
        BroadcastUtil.enabledIntercomBroadcast(this, true);
    }
}
