/*
 * Wraps the link to CallCenterServer. connect logs the device in once; send serialises a body with
 * Gson and tags it with the plugin prefix. push hands every packet the server delivers to the
 * single receiver, and receivers decode the bodies with parserBody.
 */
package com.fenrorex.callcentercommon.push;

import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import stub.CallCenterServer;

/**
 * The push connection to the call-center server: requests go out as packets, and replies and
 * pushes come back on the server's thread to the receiver.
 */
public class CCPushModel implements CallCenterServer.Device {
    /**
     * Prefix of every query; receivers match a reply on the prefix plus the short name, e.g.
     * PLUGIN + "getbalance".
     */
    public static final String PLUGIN = "com.fenrorex.mpush.plugins.callcenter.";
    private static final Gson GSON = new Gson();
    private final IPushOCallback receiver;
    private String deviceId;

    public interface IPushOCallback {
        void onReceives(Packet packet);
    }

    public CCPushModel(IPushOCallback receiver) {
        this.receiver = receiver;
    }

    public static Object parserBody(String body, Type type) {
        return GSON.fromJson(body, type);
    }

    /**
     * Logs the device in once, so that the server's pushes reach it.
     */
    public synchronized void connect(String deviceId) {
        if (this.deviceId == null) {
            this.deviceId = deviceId;
            CallCenterServer.get().login(deviceId, this);
        }
    }

    public void send(String query, Object body) {
        CallCenterServer.get().send(deviceId, new Packet(PLUGIN + query, GSON.toJson(body)));
    }

    @Override
    public void push(Packet packet) {
        receiver.onReceives(packet);
    }
}
