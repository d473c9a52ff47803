/*
 * A singleton that turns screen requests into push packets and routes what comes back. Each
 * request goes through CCPushModel.send with a small map body, and every reply arrives at
 * onReceives on the push thread. Call control uses the static state in CallState: callprepare acts
 * only once a call is REGISTERED and moves it to CALLING, and hangUp returns it to IDLE. login
 * must run before any request, because it gives the push link its device id.
 */
package com.fenrorex.callcentercommon.main;

import android.app.Activity;
import android.content.Context;

import com.fenrorex.callcenter.gtcom.CallModel;
import com.fenrorex.callcentercommon.entity.analysisbody.CallInfoBody;
import com.fenrorex.callcentercommon.entity.postbody.GetEvaluationBody;
import com.fenrorex.callcentercommon.interfaces.CallInfoBack;
import com.fenrorex.callcentercommon.push.CCPushModel;
import com.fenrorex.callcentercommon.util.CallState;
import com.fenrorex.callcentercommon.util.PreferenceUtil;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.PhoneLine;

/**
 * The call-center client: every request of the screens, the phone line, and the two callbacks
 * (one packet callback, one CallInfoBack) that get what comes back.
 */
public class CallCenter implements CCPushModel.IPushOCallback, PhoneLine.Listener {
    /**
     * Created eagerly, so getCr never returns null and every screen shares one push connection.
     */
    private static final CallCenter cr = new CallCenter();
    private final CCPushModel push = new CCPushModel(this);
    /**
     * Volatile because screens set it on the UI thread while onReceives reads it on the push
     * thread. Only one receiver is held, and the last one set wins.
     */
    private volatile CCPushModel.IPushOCallback callPacketBack;
    private volatile CallInfoBack callInfoBack;
    private String tid;

    public static CallCenter getCr() {
        return cr;
    }

    public void login(Context context) {
        String id = PreferenceUtil.get(context, "device_id");
        // The first login makes a random UUID and stores it, so later runs reuse the same device
        // id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.put(context, "device_id", id);
        }
        // connect ignores every call after the first, so logging in again from each screen adds
        // nothing.
        push.connect(id);
    }

    public void setCallPacketBack(CCPushModel.IPushOCallback callPacketBack) {
        this.callPacketBack = callPacketBack;
    }

    public void setCallInfoBack(CallInfoBack callInfoBack) {
        this.callInfoBack = callInfoBack;
    }

    public void getBalance() {
        push.send("getbalance", body());
    }

    public void getBillInfo(int page, int size) {
        push.send("getbill", body("page", page, "size", size));
    }

    public void getLanguage() {
        push.send("getlanguage", body());
    }

    public void getTariff(String tag) {
        push.send("gettariff", body("tag", tag));
    }

    /**
     * The tariff of the next call; it goes with getCallInfo().
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public void getCallInfo() {
        push.send("getcallinfo", body("tid", tid));
    }

    public void getPayCode(int money, int type) {
        push.send("recharge", body("money", money, "type", type));
    }

    public void getRechargeState(String orderNo) {
        push.send("getrechargestate", body("order_no", orderNo));
    }

    public void setCallCenter(String state) {
        push.send("upstate", body("state", state));
    }

    public void setEvaluations(List<GetEvaluationBody.Item> items) {
        push.send("setevaluation", new GetEvaluationBody(items));
    }

    /**
     * Readies the line for a call that callOut() registered, then reports the number to dial.
     */
    public void callprepare(Activity activity, CallInfoBody callInfo, String tag) {
        // Returns quietly unless the state is REGISTERED. A second call, or one made after hangUp,
        // does nothing.
        if (CallState.callState != CallState.REGISTERED)
            return;
        CallState.callState = CallState.CALLING;
        report("PHONE_NUMBER", callInfo.getNumber());
    }

    public void callUp(String number) {
        // Set before dialling, so that a far-end hang-up from the line is passed on.
        CallModel.call = true;
        PhoneLine.get().dial(number, this);
    }

    public void hangUp() {
        CallState.callState = CallState.IDLE;
        PhoneLine.get().hangUp();
    }

    @Override
    public void onFarEndHangUp() {
        // The far end's hang-up reaches CallInfoBack, as PHONE_STATE "0", only while
        // CallModel.call is set.
        if (CallModel.call)
            report("PHONE_STATE", "0");
    }

    @Override
    public void onReceives(Packet packet) {
        // getlanguage replies stay here and reach CallInfoBack only when the code is 8000; the
        // rest are dropped. Every other query goes to the packet callback, if one is set.
        if (packet.getQuery().equals(CCPushModel.PLUGIN + "getlanguage")) {
            BaseReply<JsonElement> reply = (BaseReply<JsonElement>) CCPushModel.parserBody(packet.getBody(),
                    new TypeToken<BaseReply<JsonElement>>() {}.getType());
            if (reply.getCode() == 8000)
                report("LANGUAGE", reply.getBody().toString());
        } else if (callPacketBack != null) {
            callPacketBack.onReceives(packet);
        }
    }

    /**
     * Builds a request map from alternating keys and values. For example, body("page", 1, "size",
     * 20) gives {page=1, size=20}. Each key must be a String, and an odd count throws on the
     * missing value.
     */
    private static Map<String, Object> body(Object... kv) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            body.put((String) kv[i], kv[i + 1]);
        return body;
    }

    /**
     * Drops the report when no CallInfoBack is set.
     */
    private void report(String id, String json) {
        if (callInfoBack != null)
            callInfoBack.callInfoBack(id, json);
    }
}
