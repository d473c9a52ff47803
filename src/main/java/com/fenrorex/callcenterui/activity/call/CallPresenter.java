/*
 * Connects CallCenter to the call screen. Push packets are routed by their query string, parsed
 * with Gson type tokens into BaseReply bodies, and posted to the UI thread; only replies with code
 * 8000 reach the view. The class also holds the rating list that the view edits and setEvaluations
 * sends. It tracks outgoing state reports that have no upstate reply, and it hangs up on a logout
 * broadcast or a PHONE_STATE of "0". The receiver registered in the constructor must be released
 * with unregisterReceiver.
 */
package com.fenrorex.callcenterui.activity.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrorex.callcentercommon.entity.analysisbody.CallStateBody;
import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;
import com.fenrorex.callcentercommon.entity.postbody.GetEvaluationBody;
import com.fenrorex.callcentercommon.interfaces.CallInfoBack;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.push.BasePost;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.callcentercommon.util.LogUtils;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CallPresenter extends BasePost implements CallInfoBack {
    CallContract.View view;
    /**
     * Four default ratings, with tids "0" to "3" and grade 5, filled by init(); the activity
     * overwrites entries by index.
     */
    List<GetEvaluationBody.Item> evList = new ArrayList<>();
    Activity act;
    /**
     * Raised by each setCallCenter report and lowered by each upstate reply with code 8000, so it
     * counts reports still waiting for a reply.
     */
    public int unansweredCount;
    DynamicReceiver dynamicReceiver;


    public CallPresenter(Activity act, CallContract.View view) {
        this.act = act;
        this.view = view;
        init();
        registerReceiver();
        CallCenter.getCr().setCallInfoBack(this);
    }

    public void init() {
        for (int i = 0; i < 4; i++) {
            GetEvaluationBody.Item item = new GetEvaluationBody.Item();
            item.setTid(i+"");
            item.setGrade(5);
            evList.add(item);
        }
    }

    /**
     * 注册广播
     *
     */
    public void registerReceiver() {
        dynamicReceiver = new DynamicReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenrorex.action_logout");
        act.registerReceiver(dynamicReceiver, intentFilter);
    }

    /**
     * 设置通话信息
     *
     * @param state 状态
     */
    public void setCallCenter(int state) {
        LogUtils.i("unansweredCount---"+unansweredCount);
        // Once more than three reports lack a reply, the view hangs up. For example, after four
        // unmatched calls the fifth triggers it, and that report is still sent.
        if (unansweredCount>3)
            view.callHangUp();

        unansweredCount++;
        CallCenter.getCr().setCallCenter(state + "");
    }

    /**
     * 评价
     */
    public void setEvaluations() {
        CallCenter.getCr().setEvaluations(evList);
    }



    @Override
    public void onReceives(Packet packet) {
        // Packets that arrive after onDestroy has cleared view are dropped.
        if (view == null || act == null)
            return;

        switch (packet.getQuery()) {
            case "com.fenrorex.mpush.plugins.callcenter.callconnectsuccess": //接通成功
                // Each view callback is posted to the UI thread and checks view again there,
                // because onDestroy may clear it before the Runnable runs.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != view)
                            view.answer();
                    }
                });
                break;
            case "com.fenrorex.mpush.plugins.callcenter.upstate": //通话信息
                Type typeToken = new TypeToken<BaseReply<CallStateBody>>(){}.getType();
                // The body is parsed into a BaseReply<CallStateBody> through the type token; each
                // such reply with code 8000 also lowers unansweredCount.
                final BaseReply<CallStateBody> cbd = (BaseReply) CCPushModel.parserBody(packet.getBody(),typeToken);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cbd.getCode()==8000 && view != null) {
                            unansweredCount--;
                            view.callState(cbd.getBody());
                        }
                    }
                });

                break;
            case "com.fenrorex.mpush.plugins.callcenter.recharge": //获取支付码
                Type cbdToken = new TypeToken<BaseReply<CodeBody>>(){}.getType();
                final BaseReply<CodeBody> body = (BaseReply) CCPushModel.parserBody(packet.getBody(),cbdToken);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (body.getCode()==8000 && view != null) {
                            // A reply without a code URL is ignored, so payment polling never
                            // starts for it.
                            if(null != body.getBody().getCode_url())
                                view.getCode(body.getBody());
                        }
                    }
                });
                break;
            case "com.fenrorex.mpush.plugins.callcenter.getrechargestate": //获取充值状态

                Type pcdToken = new TypeToken<BaseReply<PayState>>(){}.getType();
                final BaseReply<PayState> pbody = (BaseReply) CCPushModel.parserBody(packet.getBody(),pcdToken);

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pbody.getCode()==8000 && view != null) {
                            view.getPayState(pbody.getBody());
                        }
                    }
                });
                break;
            default:
                break;
        }

    }


    /**
     * 特殊情况下回调
     * @param id
     * @param json
     */
    @Override
    public void callInfoBack(final String id, final String json) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a PHONE_STATE of "0" hangs up; other ids and values are ignored.
                if (id.equals("PHONE_STATE") && json.equals("0")) {
                    if(view != null)
                        view.callHangUp();
                }
            }
        });
    }


    public class DynamicReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
                // Any broadcast matching the logout action hangs up the call.
                view.callHangUp();
        }
    }

    /**
     * 注销
     */
    public void unregisterReceiver(){
        // Releases the receiver that the constructor registered; the activity calls this in
        // onDestroy.
        act.unregisterReceiver(dynamicReceiver);
    }

}
