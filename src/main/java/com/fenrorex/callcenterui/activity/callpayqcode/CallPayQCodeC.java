/*
 * Contract between the QR payment screen and its presenter, which delivers the payment code and
 * then the payment state.
 */
package com.fenrorex.callcenterui.activity.callpayqcode;

import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;

public class CallPayQCodeC {
    /**
     * CallPayQCodeP invokes these on the UI thread.
     */
    public interface View {
        void getCode(CodeBody body);
        void getState(PayState payState);
    }
}
