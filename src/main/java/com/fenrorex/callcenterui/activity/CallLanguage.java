/*
 * Lets the user pick a language and returns the choice to the calling screen. The list starts from
 * Utils.getLanguageArray. CallInit then registers a CallInfoBack and requests the language list. A
 * "LANGUAGE" callback is parsed, passed together with the bundled supportedLanguages to
 * Utils.getSupportLanguage, and handed to mHandler, which replaces the shown list and saves it in
 * preferences. Tapping a row sends that entry back as the "language" result.
 */
package com.fenrorex.callcenterui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcentercommon.interfaces.CallInfoBack;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.util.LogUtils;
import com.fenrorex.callcentercommon.util.PreferenceUtil;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;
import com.fenrorex.callcenterui.adapter.QuickAdapter;
import com.fenrorex.callcenterui.entity.LanguageModel;
import com.fenrorex.callcenterui.util.IntentUtil;
import com.fenrorex.callcenterui.util.JsonUtils;
import com.fenrorex.callcenterui.util.Utils;
import com.fenrorex.callcenterui.view.CircleImageView;
import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CallLanguage extends TitleBarActivity implements CallInfoBack, QuickAdapter.ItemClickListeners<Languages> {
    private LQRRecyclerView mLQRRecyclerView;
    public QuickAdapter mQuickAdapter;
    List<Languages> language = new ArrayList<>();
    List<LanguageModel.LanguageBean> supportedLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_language);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.select_the_language);
        // listviewInit runs before CallInit so that supportedLanguages and mQuickAdapter exist
        // before any callback can use them.
        listviewInit();
        CallInit();
    }

    public void CallInit() {
        CallCenter.getCr().setCallInfoBack(this);
        CallCenter.getCr().getLanguage();
    }

    public void listviewInit() {
        List<Languages> ls = Utils.getLanguageArray(this);
        // When getLanguageArray returns null, the list starts empty and is filled only by the
        // callback.
        if (null != ls) {
            language.addAll(ls);
        }
        // supportedLanguages holds the languages from the bundled JSON. It is later passed, together
        // with the received list, to Utils.getSupportLanguage.
        LanguageModel mLanguageModel = JSON.parseObject(JsonUtils.getLanguageJson(this), LanguageModel.class);
        supportedLanguages = mLanguageModel.getLanguage();
        mLQRRecyclerView = findViewById(R.id.call_language_rv);
        mLQRRecyclerView.setAdapter(mQuickAdapter = new QuickAdapter<Languages>(this, R.layout.list_item_call_language, language, this) {
            @Override
            public void convert(QuickAdapter.ViewHolder h, Languages item, int position) {
                CircleImageView cv = h.getView(R.id.list_item_call_language_iv);
                // The icon is chosen by row position, not by language, so a change in list order
                // changes which icon each language gets.
                cv.setImageDrawable(getResources().getDrawable(Utils.getLanguageIcon(position)));
                // Shows the first character of the Chinese subname, so every item needs a
                // non-empty getSubname_zh.
                h.setText(R.id.list_item_call_language_tv_t, item.getSubname_zh().substring(0, 1));
                h.setText(R.id.list_item_call_language_tv_es, item.getName());
                h.setText(R.id.list_item_call_language_tv, getLaText(item));
            }

        });
    }

    @Override
    public void onItemClick(View view, Languages entity, int position) {
        // The row position is written into the entity so the receiver gets its place in this list;
        // tapping the third row returns index 2.
        entity.setIndex(position);
        IntentUtil.returnResult(this, "language", entity);
    }

    @Override
    public void callInfoBack(String taskId, String params) {
        switch (taskId) {
            case "LANGUAGE":
                LogUtils.i("json" + params);
                // Parsed here, on the callback's thread; the adapter's list is refilled by the
                // handler, on the UI thread, just before its notify.
                List<Languages> received = JSON.parseObject(params, new TypeReference<ArrayList<Languages>>() {
                });
                Utils.getSupportLanguage(supportedLanguages, received);
                // The what value is 0 and obj carries the parsed list; the handler reads only obj.
                mHandler.sendMessage(mHandler.obtainMessage(0, received));
                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears and refills in place so the adapter keeps the same list instance, saves the
            // list as JSON under "languages", then refreshes the rows.
            language.clear();
            language.addAll((List<Languages>) msg.obj);
            PreferenceUtil.put(CallLanguage.this, "languages", JSON.toJSON(language).toString());
            mQuickAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns the Chinese subname when Utils.isZh(this) is true, otherwise the English one.
     */
    public String getLaText(Languages mlanguages) {
        if (Utils.isZh(this)) {
            return mlanguages.getSubname_zh();
        } else {
            return mlanguages.getSubname_en();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view finishes the screen, and it does so without setting a result.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
