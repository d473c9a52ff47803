/*
 * Prepares an outgoing call: it shows the balance, lets the user pick a language and a tariff,
 * checks that the call may be placed, then opens CallActivity with the returned number. onStart
 * registers this activity as the CallInfoBack and requests the balance. Choosing a language
 * through CallLanguage (request code 0) loads its tariffs, and picking a tariff row stores its tid
 * and threshold. callOut validates these, opens a progress dialog and calls getCallInfo. A code of
 * 8000 leads to callprepare, and the later PHONE_NUMBER callback closes the dialog and starts the
 * call screen. The intercom broadcast is disabled from onCreate until onDestroy.
 */
package com.fenrorex.callcenterui.activity.callprepar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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

public class CallPrepareActivity extends TitleBarActivity implements CallPreparContract.View, CallInfoBack, View.OnClickListener, QuickAdapter.ItemClickListeners<TariffBody.ItemsBean> {
    TextView call_prepare_tv_money;
    Button call_prepare_bt_call;
    Button call_prepare_bt_pay;
    private LinearLayout mCall_prepare_ll;
    private LQRRecyclerView mCall_prepare_rv;
    public QuickAdapter mQuickAdapter;
    List<TariffBody.ItemsBean> myList = new ArrayList<>();
    /**
     * Position of the selected tariff row. It starts at 0, so the first tariff is applied as soon
     * as a list arrives, and it is kept across language changes.
     */
    private int index;
    CircleImageView call_prepare_iv_ic;
    TextView call_prepare_tv_le;
    TextView call_prepare_tv_ft;
    TextView call_prepare_tv_call_thresho;
    /**
     * Stays null until getBalanceSucceed runs, and callOut refuses to dial while it is null.
     */
    Balamce balamce;
    /**
     * callOut treats a null name as no language chosen. This instance is replaced by the one
     * returned from CallLanguage.
     */
    Languages mlanguages = new Languages();
    CallPreparePresenter mPresenter;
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
        // Both steps run on every start, so the balance is refreshed when the user comes back, for
        // example from CallPay.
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
        call_prepare_bt_call = findViewById(R.id.call_prepare_bt_call);
        call_prepare_bt_pay = findViewById(R.id.call_prepare_bt_pay);
        mCall_prepare_ll = findViewById(R.id.call_prepare_ll);
        call_prepare_tv_call_thresho = findViewById(R.id.call_prepare_tv_call_thresho);
        call_prepare_bt_call.setOnClickListener(this);
        call_prepare_bt_pay.setOnClickListener(this);
        mCall_prepare_ll.setOnClickListener(this);
        // The presenter is created here, so the list adapter and onStart both depend on bindViews
        // having run.
        mPresenter = new CallPreparePresenter(this, this);

    }

    public void listviewInit() {
        mCall_prepare_rv = findViewById(R.id.call_prepare_rv);
        mCall_prepare_rv.setLayoutManager(new LinearLayoutManager(this));
        mCall_prepare_rv.setAdapter(mQuickAdapter = new QuickAdapter<TariffBody.ItemsBean>(this, R.layout.list_item_call_prepare, myList, this) {
            @Override
            public void convert(ViewHolder h, TariffBody.ItemsBean item, int position) {
                // Only the row at index gets the check icon and all others are transparent, so the
                // adapter must be refreshed whenever index changes.
                h.setBackgroundRes(R.id.list_item_call_prepare_iv_img, position == index ? R.mipmap.icon_right : R.drawable.bg_transparent);
                // sort is cast to int to pick the display name and explanation text. Rows with
                // sort 1 also show the prompt.
                h.setText(R.id.list_item_call_prepare_tv_name, mPresenter.getStringName((int) item.getSort()));
                h.setText(R.id.list_item_call_prepare_rv_price, getString(R.string.yuan) + item.getAmountdesc()+getString(R.string.the_price));
                h.setVisibility(R.id.list_item_call_prepare_tv_prompt, item.getSort() == 1);
                ImageView iv = h.getView(R.id.list_item_call_prepare_iv_say);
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
        mQuickAdapter.notifyDataSetChanged();
        // The tid is handed to CallCenter at once. The threshold text set next is what callOut
        // later compares with the balance.
        CallCenter.getCr().setTid(item.getTid());
        call_prepare_tv_call_thresho.setText(item.getThreshold());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not return RESULT_OK and leaves the current language and tariffs
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mlanguages = (Languages) data.getSerializableExtra("language");
                    call_prepare_tv_le.setText(mPresenter.getLaText(mlanguages));
                    call_prepare_iv_ic.setImageDrawable(getResources().getDrawable(Utils.getLanguageIcon(mlanguages.getIndex())));
                    // Shows the first character of subname_zh; an empty value would make substring
                    // throw.
                    call_prepare_tv_ft.setText(mlanguages.getSubname_zh().substring(0,1));
                    // The reply arrives in getTariffSucceed, which reapplies the kept index to the
                    // new list.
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

    /**
     * Checks run in order, and the first failure shows a toast and stops: no language, no tariffs,
     * unknown balance or empty threshold, then balance below threshold.
     */
    public void callOut() {
        login();
        if (mlanguages.getName() == null) {
            UiCommon.showToast(this, getString(R.string.please_select_language));
            return;
        }
        if (myList.size() == 0) {
            UiCommon.showToast(this, getString(R.string.the_acquisition_cost_failed));
            return;
        }
        String threshold = call_prepare_tv_call_thresho.getText().toString();
        if (null == balamce || TextUtils.isEmpty(threshold)) {
            UiCommon.showToast(this, getString(R.string.failed_to_obtain_the_balance));
            return;
        }
        String balance = balamce.getBalance();
        // Both strings are parsed as floats. A balance of "5.00" against a threshold of "10" gives
        // 5.0 < 10.0 and stops with not sufficient funds, while "10.00" passes. Non-numeric text
        // makes parseFloat throw.
        if (null != threshold && null != balance && Float.parseFloat(balance) < Float.parseFloat(threshold)) {
            UiCommon.showToast(this, getString(R.string.not_sufficient_funds));
            return;
        }
        // The dialog stays up until getCallInfoSucceed gets a failing code or the PHONE_NUMBER
        // callback arrives. Both of these call cancelProgress.
        showDialog();
        CallState.callState = CallState.REGISTERED;
        CallCenter.getCr().getCallInfo();
    }

    @Override
    public void getTariffSucceed(List<TariffBody.ItemsBean> lt) {
        // An empty reply keeps the previous list and hides it. If the kept index is past the end of
        // the new list, the tariff id and threshold are left as they were.
        if (lt.size() > 0) {
            myList.clear();
            myList.addAll(lt);
            if (index < myList.size()) {
                CallCenter.getCr().setTid(myList.get(index).getTid());
                call_prepare_tv_call_thresho.setText(myList.get(index).getThreshold());
            }
            mQuickAdapter.notifyDataSetChanged();
            mCall_prepare_rv.setVisibility(View.VISIBLE);
        } else {
            mCall_prepare_rv.setVisibility(View.GONE);
        }
    }

    @Override
    public void getBalanceSucceed(Balamce mBalamce) {
        this.balamce = mBalamce;
        // The balance string is shown as received, prefixed with the currency text.
        call_prepare_tv_money.setText(getString(R.string.yuan) + mBalamce.getBalance());
    }

    @Override
    public void getCallInfoSucceed(int code, CallInfoBody mCallInfoBody) {
        // Only code 8000 goes on to callprepare with the selected language's tag. Any other code
        // closes the progress dialog opened in callOut and is reported as busy.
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
        mPresenter.view = null;
        //Re-enable intercom broadcast.
        BroadcastUtil.enabledIntercomBroadcast(this, true);
    }

    @Override
    public void callInfoBack(String id, final String json) {
        // Only the PHONE_NUMBER id is handled, and json is passed unchanged as the "number" extra.
        switch (id) {
            case "PHONE_NUMBER":
                // UI work is posted to the UI thread. The activity then finishes, so going back
                // from the call screen does not return here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgress();
                        IntentUtil.startActivity(CallPrepareActivity.this, CallActivity.class, "number", json);
                        CallPrepareActivity.this.finish();
                    }
                });
                break;
        }
    }

}
