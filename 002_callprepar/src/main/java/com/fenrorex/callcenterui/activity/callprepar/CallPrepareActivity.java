package com.fenrorex.callcenterui.activity.callprepar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.callcentercommon.entity.analysisbody.Balamce;
import com.fenrorex.callcentercommon.entity.analysisbody.CallInfoBody;
import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcentercommon.entity.analysisbody.TariffBody;
import com.fenrorex.callcentercommon.interfaces.CallInfoBack;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.util.CallState;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.CallExplain;
import com.fenrorex.callcenterui.activity.CallLanguage;
import com.fenrorex.callcenterui.activity.CallPay;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.activity.call.CallActivity;
import com.fenrorex.callcenterui.adapter.QuickAdapter;
import com.fenrorex.callcenterui.util.IntentUtil;
import com.fenrorex.callcenterui.util.UiCommon;
import com.fenrorex.callcenterui.util.Utils;
import com.fenrorex.callcenterui.view.CircleImageView;
import com.fenrorex.common.utils.BroadcastUtil;
import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CallPrepareActivity extends TitleBarActivity implements CallPreparContract.View
        , CallInfoBack, View.OnClickListener, QuickAdapter.ItemClickListeners<TariffBody.ItemsBean> {
    List<TariffBody.ItemsBean> myList = new ArrayList<>();
    /**
     * Row position of the chosen tariff. It starts at 0, so the first row is marked until the user
     * picks another, and it is kept when the list reloads.
     */
    private int index;
    CircleImageView call_prepare_iv_ic;
    TextView call_prepare_tv_le;
    TextView call_prepare_tv_ft;
    TextView call_prepare_tv_money;
    TextView call_prepare_tv_call_thresho;
    Balamce balamce;
    Languages mlanguages = new Languages();
    Button call_prepare_bt_pay;
    Button call_prepare_bt_call;
    CallPreparePresenter mPresenter;
    private LQRRecyclerView mCall_prepare_rv;
    private LinearLayout mCall_prepare_ll;
    public QuickAdapter mQuickAdapter;
    private Dialog mTranslationDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_prepare);

        //Cancel tour audio broadcast.
        sendBroadcast(new Intent().setAction("close_tour_audio"));
        //Disable intercom broadcast.
        BroadcastUtil.enabledIntercomBroadcast(this, false);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        listviewInit();
        initDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This registers again on every start and refreshes the balance, so a top-up made in
        // CallPay shows on return. It relies on mPresenter having been created in bindViews.
        CallCenter.getCr().setCallInfoBack(this);
        mPresenter.getBalance();
    }

    @SuppressLint("HandlerLeak")
    private void bindViews() {
        setTitleText(R.string.warm_prompt);
        call_prepare_iv_ic = findViewById(R.id.call_prepare_iv_ic);
        call_prepare_tv_ft = findViewById(R.id.call_prepare_tv_ft);
        call_prepare_tv_le = findViewById(R.id.call_prepare_tv_le);
        call_prepare_tv_money = findViewById(R.id.call_prepare_tv_money);
        call_prepare_bt_pay = findViewById(R.id.call_prepare_bt_pay);
        call_prepare_bt_call = findViewById(R.id.call_prepare_bt_call);
        mCall_prepare_ll = findViewById(R.id.call_prepare_ll);
        call_prepare_tv_call_thresho = findViewById(R.id.call_prepare_tv_call_thresho);
        call_prepare_bt_call.setOnClickListener(this);
        call_prepare_bt_pay.setOnClickListener(this);
        mCall_prepare_ll.setOnClickListener(this);
        mPresenter = new CallPreparePresenter(this, this);
    }

    public void listviewInit() {
        mCall_prepare_rv = findViewById(R.id.call_prepare_rv);
        mCall_prepare_rv.setLayoutManager(new LinearLayoutManager(this));
        mCall_prepare_rv.setAdapter(mQuickAdapter = new QuickAdapter<TariffBody.ItemsBean>(this, R.layout.list_item_call_prepare, myList, this) {
            @Override
            public void convert(ViewHolder h, final TariffBody.ItemsBean item, int position) {
                // Only the row at index shows the check mark, so every selection change rebinds
                // the whole list.
                h.setBackgroundRes(R.id.list_item_call_prepare_iv_img, position == index ? R.mipmap.icon_right : R.drawable.bg_transparent);
                h.setText(R.id.list_item_call_prepare_tv_name, mPresenter.getStringName((int) item.getSort()));
                h.setText(R.id.list_item_call_prepare_rv_price, getString(R.string.yuan) + item.getAmountdesc() + getString(R.string.the_price));
                // The prompt is shown only for tariffs whose sort is 1.
                h.setVisibility(R.id.list_item_call_prepare_tv_prompt, item.getSort() == 1);
                ImageView iv = (ImageView) h.getView(R.id.list_item_call_prepare_iv_say);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startActivity(CallPrepareActivity.this, CallExplain.class, "name", mPresenter.getStringName((int) item.getSort()), "text", mPresenter.getExplainText((int) item.getSort()));
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, TariffBody.ItemsBean item, int position) {
        index = position;
        // Rebinds all rows so the previous check mark is cleared, then records the chosen tariff
        // id on CallCenter.
        mQuickAdapter.notifyDataSetChanged();
        CallCenter.getCr().setTid(item.getTid());
        call_prepare_tv_call_thresho.setText(item.getThreshold());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Request code 0 matches the language picker started in onClick.
                    mlanguages = (Languages) data.getSerializableExtra("language");
                    call_prepare_tv_le.setText(mPresenter.getLaText(mlanguages));
                    call_prepare_iv_ic.setImageDrawable(getResources().getDrawable(Utils.getCs(mlanguages.getIndex())));
                    // Shows only the first character of the language's Chinese subname.
                    call_prepare_tv_ft.setText(mlanguages.getSubname_zh().substring(0, 1));
                    mPresenter.getTariffInfo(mlanguages);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.call_prepare_ll) {
            IntentUtil.startActivityForResult(this, CallLanguage.class, 0);
        } else if (v.getId() == R.id.call_prepare_bt_pay) {
            IntentUtil.startActivity(this, CallPay.class);
        } else if (v.getId() == R.id.call_prepare_bt_call) {
            callOut();
        } else if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    public void callOut() {
        showDialog();
        // The state is set before the request so that the call-center callbacks see the call as
        // registered when the call info arrives.
        CallState.callState = CallState.REGISTERED;
        CallCenter.getCr().getCallInfo();
    }

    /**
     * The previous index is kept only if it still fits the new list. If it does not, the tariff id
     * and threshold are left as they were and no row is marked.
     */
    @Override
    public void getTariffSucceed(List<TariffBody.ItemsBean> lt) {
        if (lt.size() > 0) {
            myList.clear();
            myList.addAll(lt);
            if (index < myList.size()) {
                CallCenter.getCr().setTid(myList.get(index).getTid());
                call_prepare_tv_call_thresho.setText(myList.get(index).getThreshold());
            }

            mQuickAdapter.notifyDataSetChanged();
        } else {
            mCall_prepare_rv.setVisibility(View.GONE);
        }
    }

    @Override
    public void getBalanceSucceed(Balamce mBalamce) {
        balamce = mBalamce;
        call_prepare_tv_money.setText(getString(R.string.yuan) + mBalamce.getBalance());
    }

    @Override
    public void getCallInfoSucceed(int code, CallInfoBody mCallInfoBody) {
        // Only 8000 goes on to place the call. Any other code closes the progress dialog opened in
        // callOut and shows the busy toast.
        if (code == 8000) {
            CallCenter.getCr().callprepare(this, mCallInfoBody, mlanguages.getTag());
        } else {
            cancelProgress();
            UiCommon.showToast(this, getString(R.string.at_a_busy));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter.
        mPresenter.view = null;
        //Re-enable intercom broadcast.
        BroadcastUtil.enabledIntercomBroadcast(this, true);
    }

    /**
     * This may run off the main thread, so the UI work goes through runOnUiThread. Ids other than
     * PHONE_NUMBER are ignored.
     */
    @Override
    public void callInfoBack(String id, String json) {
        switch (id) {
            case "PHONE_NUMBER":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgress();
                        // The json payload is passed on as the dialled number. Finishing keeps
                        // Back from returning to this screen.
                        IntentUtil.startActivity(CallPrepareActivity.this, CallActivity.class, "number", json);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }


}
