/*
 * Shows a top-up QR code for the amount in the "money" extra and polls until the payment settles.
 * initView asks CallPayQCodeP for a pay code. The presenter delivers it to getCode, which draws
 * the QR image, stores the CodeBody and calls start(). Each timing() call then counts up mlCount,
 * and on even counts it requests the recharge state for the stored order number. That reply
 * arrives in getState.
 */
package com.fenrorex.callcenterui.activity.callpayqcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.util.LogUtils;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.util.Utils;

public class CallPayQCode extends TitleBarActivity implements CallPayQCodeC.View {
    private ProgressBar call_pay_qcode_pb_qcode;
    private TextView call_pay_qcode_tv_money;
    private ImageView call_pay_qcode_iv_qcode;
    LinearLayout call_pay_qcode_pb_rl;
    RelativeLayout call_pay_qcode_pb_code_rl;
    TextView call_pay_qcode_pb_tv_state;
    private int money;
    CodeBody codeBody;
    CallPayQCodeP mCallPayQCodeP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_pay_qcode);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.top_up);
        call_pay_qcode_pb_qcode = findViewById(R.id.call_pay_qcode_pb_qcode);
        call_pay_qcode_tv_money = findViewById(R.id.call_pay_qcode_tv_money);
        call_pay_qcode_iv_qcode = findViewById(R.id.call_pay_qcode_iv_qcode);
        call_pay_qcode_pb_rl = findViewById(R.id.call_pay_qcode_pb_rl);
        call_pay_qcode_pb_code_rl = findViewById(R.id.call_pay_qcode_pb_code_rl);
        call_pay_qcode_pb_tv_state = findViewById(R.id.call_pay_qcode_pb_tv_state);
        // The extra must hold a decimal integer string. A missing or non-numeric value makes
        // parseInt throw before any request is sent.
        money=Integer.parseInt(getIntent().getStringExtra("money"));
        call_pay_qcode_tv_money.setText(getString(R.string.yuan)+money);
        mCallPayQCodeP=new CallPayQCodeP(this,this);
        mCallPayQCodeP.getPayCode(money);
    }

    @Override
    public void getCode(CodeBody body) {
        // Kept for timing(), which reads the order number from it, so it must be set before
        // start() is called.
        CallPayQCode.this.codeBody=body;
        LogUtils.i("getCode"+codeBody.getCode_url());
        call_pay_qcode_pb_qcode.setVisibility(View.GONE);
        Utils.setQcode(call_pay_qcode_iv_qcode,codeBody.getCode_url());
        start();

    }

    @Override
    public void getState(PayState mPayState) {
          // Any state other than 1 ends polling and swaps the QR panel for the result panel. Only
          // 2 and 3 set a message, so another value shows the panel with its text unchanged.
          if (mPayState.getState()!=1){
            stop();
              call_pay_qcode_pb_code_rl.setVisibility(View.GONE);
              call_pay_qcode_pb_rl.setVisibility(View.VISIBLE);
          }
        if (mPayState.getState()==2)call_pay_qcode_pb_tv_state.setText(R.string.payment_success);
        if (mPayState.getState()==3)call_pay_qcode_pb_tv_state.setText(R.string.payment_failure);
    }

    @Override
    public void timing() {
       mlCount++;
        // Polling happens on every second tick: mlCount 1 skips, 2 queries, 3 skips, 4 queries.
        if (mlCount%2==0){
            CallCenter.getCr().getRechargeState(codeBody.getOrder_no());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        // Clearing the view makes the presenter drop any reply that arrives after the screen is
        // gone.
        mCallPayQCodeP.view=null;
    }

}
