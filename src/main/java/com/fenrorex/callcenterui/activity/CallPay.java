/*
 * Lists fixed top-up amounts from the money string array. Tapping one opens CallPayQCode with that
 * amount as the "money" extra and closes this screen, so going back from there skips it.
 */
package com.fenrorex.callcenterui.activity;

import android.os.Bundle;
import android.view.View;

import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.activity.callpayqcode.CallPayQCode;
import com.fenrorex.callcenterui.adapter.QuickAdapter;
import com.fenrorex.callcenterui.util.IntentUtil;
import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallPay extends TitleBarActivity implements QuickAdapter.ItemClickListeners<String> {
    private LQRRecyclerView mLQRRecyclerView;
    public QuickAdapter mQuickAdapter;
    /**
     * listviewInit replaces this with a fixed-size view over the resource array, which cannot grow
     * or shrink.
     */
    List<String> myList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_pay);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.top_up);
        listviewInit();
    }

    public void listviewInit(){
        mLQRRecyclerView= findViewById(R.id.call_pay_rv);
        myList= Arrays.asList(getResources().getStringArray(R.array.money));
        mLQRRecyclerView.setAdapter(mQuickAdapter=new QuickAdapter<String>(this, R.layout.list_item_call_pay, myList,this) {
            @Override
            public void convert(QuickAdapter.ViewHolder h, String item, int position) {
                // Each amount string is shown exactly as written in the resource.
                h.setText(R.id.list_item_call_pay_tv_money, item);
            }

        });
    }

    @Override
    public void onItemClick(View view, String entity, int position) {
        IntentUtil.startActivity(this, CallPayQCode.class,"money",entity);
        // Finishing here takes the amount picker off the back stack once a choice is made.
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_back){
            finish();
        }
    }

}
