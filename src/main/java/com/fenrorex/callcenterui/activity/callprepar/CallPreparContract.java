/*
 * Contract between the pre-call screen and CallPreparePresenter, through which the tariffs,
 * balance and call info come back.
 */
package com.fenrorex.callcenterui.activity.callprepar;

import com.fenrorex.callcentercommon.entity.analysisbody.Balamce;
import com.fenrorex.callcentercommon.entity.analysisbody.CallInfoBody;
import com.fenrorex.callcentercommon.entity.analysisbody.TariffBody;

import java.util.List;

public class CallPreparContract {
    /**
     * CallPreparePresenter invokes these on the UI thread.
     */
    public interface View {
        void getTariffSucceed(List<TariffBody.ItemsBean> lt);
        void getBalanceSucceed(Balamce balamce);
        /**
         * Gets the reply code whatever it is, unlike the other two, which are called only on 8000.
         */
        void getCallInfoSucceed(int code, CallInfoBody body);
    }
}
