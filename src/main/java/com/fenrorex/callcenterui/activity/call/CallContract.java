/*
 * Declares the callbacks CallPresenter uses to deliver answer, call-state, payment-code,
 * payment-state and hang-up events to the call screen.
 */
package com.fenrorex.callcenterui.activity.call;

import com.fenrorex.callcentercommon.entity.analysisbody.CallStateBody;
import com.fenrorex.callcentercommon.entity.analysisbody.CodeBody;
import com.fenrorex.callcentercommon.entity.analysisbody.PayState;

public class CallContract {
    public interface View{
        void answer();
        void callState(CallStateBody body);
        void getCode(CodeBody body);
        void getPayState(PayState payState);
        void callHangUp();
    }
}
