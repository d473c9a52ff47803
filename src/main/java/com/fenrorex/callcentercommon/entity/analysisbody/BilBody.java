/*
 * Parsed body of a bill reply. It carries the recharge and consumption totals as text, plus a list
 * of entries. Each entry has an amount, a direction, a bizOpt value and a creation time, all as
 * the server sent them.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

import java.util.List;

public class BilBody {
    private String rechargeTotal;
    private String consumptionTotal;
    /**
     * Null when the reply has no items array, because Gson leaves absent fields unset.
     */
    private List<ItemsBean> items;

    public String getRechargeTotal() {
        return rechargeTotal;
    }

    public String getConsumptionTotal() {
        return consumptionTotal;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String amount;
        /**
         * "1" is a recharge, "2" a consumption.
         */
        private String direction;
        private long bizOpt;
        private String createtime;

        public String getAmount() {
            return amount;
        }

        public String getDirection() {
            return direction;
        }

        public long getBizOpt() {
            return bizOpt;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
