/*
 * Base of the presenters: building one makes it CallCenter's packet callback and replaces whatever
 * presenter held it.
 */
package com.fenrorex.callcentercommon.push;

import com.fenrorex.callcentercommon.main.CallCenter;

/**
 * A presenter that gets the packets: it takes the packet callback when it is created.
 */
public abstract class BasePost implements CCPushModel.IPushOCallback {
    public BasePost() {
        CallCenter.getCr().setCallPacketBack(this);
    }
}
