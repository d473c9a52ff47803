/*
 * Presenter that sends the pay-code request and routes push replies back to the QR screen.
 * onReceives picks a handler by the packet's query string and uses Gson to parse the body into a
 * BaseReply of CodeBody or PayState. It hands the body to the view on the activity's UI thread
 * only when the reply code is 8000.
 */
package com.fenrorex.callcenterui.activity.callpayqcode;

import android.app.Activity;

import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;
import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcentercommon.push.BasePost;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CallPayQCodeP  extends BasePost {
    Activity act;

    CallPayQCodeC.View view;
    public CallPayQCodeP(Activity act, CallPayQCodeC.View view){
        this.act=act;
        this.view=view;
    }
    public void getPayCode(int money){
        CallCenter.getCr().getPayCode(money,0);
    }
    @Override
    public void onReceives(Packet packet) {
        // The view is null once the activity has been destroyed, so packets received after that
        // are ignored.
        if (view==null)return;
        // Packets with any other query match no case and are ignored.
        switch (packet.getQuery()) {
            case "com.fenrorex.mpush.plugins.callcenter.recharge":
                Type typeToken = new TypeToken<BaseReply<CodeBody>>() {
                }.getType();
                final BaseReply<CodeBody> body = (BaseReply<CodeBody>) CCPushModel.parserBody(packet.getBody(), typeToken);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // view is checked again here because it can be cleared between posting the
                        // Runnable and running it. Replies with any code other than 8000 are
                        // dropped without telling the view.
                        if (body.getCode() == 8000&&view!=null)view.getCode(body.getBody());
                    }
                });

                break;
            case "com.fenrorex.mpush.plugins.callcenter.getrechargestate":
                Type ptypeToken = new TypeToken<BaseReply<PayState>>() {
                }.getType();
                final BaseReply<PayState> pbody = (BaseReply<PayState>) CCPushModel.parserBody(packet.getBody(), ptypeToken);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pbody.getCode() == 8000&&view!=null)view.getState(pbody.getBody());
                    }
                });

                break;
        }
    }
}
