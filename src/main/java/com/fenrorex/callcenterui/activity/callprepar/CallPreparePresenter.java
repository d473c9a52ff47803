/*
 * Presenter of the pre-call screen. It sends balance and tariff requests through CallCenter. As
 * the packet callback, it parses getbalance, gettariff and getcallinfo replies on the push thread
 * and ignores other queries. Each view call is then posted to the UI thread through toView, which
 * checks again that the view is still set.
 */
package com.fenrorex.callcenterui.activity.callprepar;

import android.app.Activity;

import com.fenrorex.callcentercommon.entity.analysisbody.Balamce;
import com.fenrorex.callcentercommon.entity.analysisbody.CallInfoBody;
import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcentercommon.entity.analysisbody.TariffBody;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.push.BasePost;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.util.Utils;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CallPreparePresenter extends BasePost {
    Activity act;
    /**
     * Cleared by CallPrepareActivity.onDestroy; replies are dropped once it is null.
     */
    CallPreparContract.View view;

    public CallPreparePresenter(Activity act, CallPreparContract.View view) {
        this.act = act;
        this.view = view;
    }

    public void getBalance() {
        // Registers again: another screen may have taken the packet callback meanwhile.
        CallCenter.getCr().setCallPacketBack(this);
        CallCenter.getCr().getBalance();
    }

    public void getTariffInfo(Languages l) {
        CallCenter.getCr().getTariff(l.getTag());
    }

    public String getStringName(int sort) {
        return text(sort, R.string.tariff_name_1, R.string.tariff_name_2);
    }

    public String getExplainText(int sort) {
        return text(sort, R.string.tariff_explain_1, R.string.tariff_explain_2);
    }

    /**
     * Shared by both lookups: sort 1 picks one, sort 2 picks two, and any other value gives an
     * empty string, e.g. getStringName(3).
     */
    private String text(int sort, int one, int two) {
        return sort == 1 ? act.getString(one) : sort == 2 ? act.getString(two) : "";
    }

    public String getLaText(Languages l) {
        // Uses the Chinese subname under a zh locale and the English subname otherwise.
        return Utils.isZh(act) ? l.getSubname_zh() : l.getSubname_en();
    }

    @Override
    public void onReceives(Packet packet) {
        // Skips parsing for a cleared view. toView checks again, because the view may be cleared
        // before the posted task runs.
        if (view == null) return;
        // Parsed here, on the push thread; only the view calls go to the UI thread.
        switch (packet.getQuery()) {
            case "com.fenrorex.mpush.plugins.callcenter.getbalance":
                final BaseReply<Balamce> b = (BaseReply<Balamce>) CCPushModel.parserBody(packet.getBody(), new TypeToken<BaseReply<Balamce>>() {
                }.getType());
                // A balance reply whose code is not 8000 is dropped without telling the view.
                if (b.getCode() == 8000) toView(() -> view.getBalanceSucceed(b.getBody()));
                break;
            case "com.fenrorex.mpush.plugins.callcenter.gettariff":
                BaseReply<TariffBody> t = (BaseReply<TariffBody>) CCPushModel.parserBody(packet.getBody(), new TypeToken<BaseReply<TariffBody>>() {
                }.getType());
                if (t.getCode() != 8000) break;
                // A reply without items becomes an empty list, so the view never gets null.
                final List<TariffBody.ItemsBean> items = t.getBody().getItems() == null ? new ArrayList<>() : t.getBody().getItems();
                toView(() -> view.getTariffSucceed(items));
                break;
            case "com.fenrorex.mpush.plugins.callcenter.getcallinfo":
                final BaseReply<CallInfoBody> c = (BaseReply<CallInfoBody>) CCPushModel.parserBody(packet.getBody(), new TypeToken<BaseReply<CallInfoBody>>() {
                }.getType());
                // Passed on whatever the code, leaving failure handling to the view.
                toView(() -> view.getCallInfoSucceed(c.getCode(), c.getBody()));
                break;
        }
    }

    /** Runs r on the UI thread unless the view has been cleared by then. */
    private void toView(final Runnable r) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        act.runOnUiThread(() -> {
            if (view != null) r.run();
        });
    }
}
