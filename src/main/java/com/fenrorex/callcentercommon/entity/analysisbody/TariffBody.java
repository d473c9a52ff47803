/*
 * Parsed body of a gettariff reply: a list of tariffs, each with its tid, sort, per-minute price
 * and threshold as text.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

import java.util.List;

public class TariffBody {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String tid;
        /**
         * CallPreparePresenter maps sort 1 and 2 to a name and an explanation; any other value
         * gets an empty string.
         */
        private long sort;
        /**
         * The price of a minute.
         */
        private String amountdesc;
        /**
         * The balance that a call needs.
         */
        private String threshold;

        public String getTid() {
            return tid;
        }

        public long getSort() {
            return sort;
        }

        public String getAmountdesc() {
            return amountdesc;
        }

        public String getThreshold() {
            return threshold;
        }
    }
}
