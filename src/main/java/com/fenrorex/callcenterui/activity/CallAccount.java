/*
 * Shows the account balance and links to the top-up and detail screens. Each time the screen
 * resumes, it calls login(), registers itself as the push callback and asks CallCenter for the
 * balance. The "getbalance" reply arrives in onReceives, which stores the body in mBalamce and
 * posts an empty message so that mHandler writes the amount to the label. mBalamce is the only
 * state the callback and the handler share, and it is set before the message is sent.
 */
package com.fenrorex.callcenterui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.callcentercommon.entity.analysisbody.Balamce;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.util.IntentUtil;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CallAccount extends TitleBarActivity implements View.OnClickListener,CCPushModel.IPushOCallback{
    TextView call_account_bt_up_tv_money;
    Button call_account_bt_up;
    Balamce mBalamce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_account);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.my_account);
        title_tv_right.setText(R.string.the_detail);
        title_tv_right.setOnClickListener(this);
        call_account_bt_up_tv_money = findViewById(R.id.call_account_bt_up_tv_money);
        call_account_bt_up = findViewById(R.id.call_account_bt_up);
        call_account_bt_up.setOnClickListener(this);
        // Placeholder shown until the first accepted balance reply replaces it.
        call_account_bt_up_tv_money.setText("0.0 "+this.getString(R.string.yuan));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Doing this in onResume rather than initView refreshes the balance whenever the user
        // comes back, for example after a top-up through CallPay.
        login();
        CallCenter.getCr().setCallPacketBack(this);
        CallCenter.getCr().getBalance();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.call_account_bt_up){
            IntentUtil.startActivity(this,CallPay.class);
            
        }else if(v.getId()==R.id.title_tv_right){
            IntentUtil.startActivity(this,CallAccountDetail.class);
            
        }else if(v.getId()==R.id.tv_back){
            finish();
        }
    }

    @Override
    public void onReceives(Packet packet) {
        Type type;
        switch (packet.getQuery()) {
            case "com.fenrorex.mpush.plugins.callcenter.getbalance":
                type = new TypeToken<BaseReply<Balamce>>(){}.getType();
                BaseReply<Balamce> reply = (BaseReply<Balamce>) CCPushModel.parserBody(packet.getBody(), type);
                // Only a reply whose code equals 8000 updates the balance; with any other code the
                // label keeps its current text.
                if (reply.getCode() == 8000) {
                    mBalamce = reply.getBody();
                    mHandler.sendMessage(new Message());
                }
                break;

            default:
                break;
        }
    }
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            call_account_bt_up_tv_money.setText(CallAccount.this.getString(R.string.yuan)+mBalamce.getBalance());
            
        }
    };
}
