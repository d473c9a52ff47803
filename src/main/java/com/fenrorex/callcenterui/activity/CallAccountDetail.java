/*
 * Shows the recharge and consumption totals and a list of bill entries. initView builds the
 * adapter over myList, registers this screen as the push callback and requests bill page 1 with 20
 * entries. The "getbill" reply reaches onReceives, which keeps the body in mBilBody and posts a
 * message. mHandler then fills in the two totals and appends the items on the main thread. Each
 * row's text comes from getAmount and getStringText.
 */
package com.fenrorex.callcenterui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.callcentercommon.entity.analysisbody.BilBody;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.adapter.QuickAdapter;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.reflect.TypeToken;
import com.lqr.recyclerview.LQRRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CallAccountDetail extends TitleBarActivity implements View.OnClickListener, CCPushModel.IPushOCallback, QuickAdapter.ItemClickListeners<BilBody.ItemsBean> {
    TextView call_account_detail_money;
    TextView call_account_detail_consume;
    BilBody mBilBody;

    private LQRRecyclerView mLQRRecyclerView;
    public QuickAdapter mQuickAdapter;
    /**
     * Backing list shared with mQuickAdapter; it is changed only from mHandler, and the rows
     * update after notifyDataSetChanged.
     */
    List<BilBody.ItemsBean> myList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_account_detail);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.the_detail);

        call_account_detail_money = findViewById(R.id.call_account_detail_money);
        call_account_detail_consume = findViewById(R.id.call_account_detail_consume);
        listviewInit();
        CallCenter.getCr().setCallPacketBack(this);
        // Only the first page of 20 entries is requested; nothing else in this class asks for
        // more.
        CallCenter.getCr().getBillInfo(1, 20);
    }

    public void listviewInit() {
        mLQRRecyclerView = findViewById(R.id.call_account_detail);
        mLQRRecyclerView.setAdapter(mQuickAdapter = new QuickAdapter<BilBody.ItemsBean>(this, R.layout.list_item_call_account_detail, myList, this) {
            @Override
            public void convert(QuickAdapter.ViewHolder h, BilBody.ItemsBean item, int position) {
                h.setText(R.id.list_item_call_account_detail_tv_type, getAmount(item));
                h.setText(R.id.list_item_call_account_detail_tv_app, getStringText(item.getBizOpt()));
                h.setText(R.id.list_item_call_account_detail_tv_data, item.getCreatetime());
            }

        });
    }

    /**
     * Maps the business option code to a label: 1 gives top_up, 2 gives warm_prompt, and any other
     * value falls back to top_up.
     */
    public String getStringText(long s) {
        if (s == 1) {
            return CallAccountDetail.this.getString(R.string.top_up);
        } else if (s == 2) {
            return CallAccountDetail.this.getString(R.string.warm_prompt);
        }
        return CallAccountDetail.this.getString(R.string.top_up);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * A direction of exactly "1" gets a plus sign, so an amount of 30 becomes "+ 30"; any other
     * direction string gives "- 30".
     */
    public String getAmount(BilBody.ItemsBean mItemsBean) {
        if (mItemsBean.getDirection().equals("1")) {
            return "+ " + mItemsBean.getAmount();
        } else {
            return "- " + mItemsBean.getAmount();
        }

    }

    /**
     * Rows have no click action; the method is here to satisfy ItemClickListeners.
     */
    @Override
    public void onItemClick(View view, BilBody.ItemsBean entity, int position) {

    }

    @Override
    public void onReceives(Packet packet) {
        Type type;
        switch (packet.getQuery()) {
            case "com.fenrorex.mpush.plugins.callcenter.getbill":
                type = new TypeToken<BaseReply<BilBody>>() {
                }.getType();
                BaseReply<BilBody> reply = (BaseReply<BilBody>) CCPushModel.parserBody(packet.getBody(), type);
                // Replies with any code other than 8000 are skipped, leaving the totals and the
                // list as they were.
                if (reply.getCode() == 8000) {
                    mBilBody = reply.getBody();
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
            call_account_detail_money.setText(CallAccountDetail.this.getString(R.string.yuan) + mBilBody.getRechargeTotal());
            call_account_detail_consume.setText(CallAccountDetail.this.getString(R.string.yuan) + mBilBody.getConsumptionTotal());
            // Items are appended after any already in myList; the list is not cleared first.
            myList.addAll(mBilBody.getItems());
            mQuickAdapter.notifyDataSetChanged();
        }
    };
}
