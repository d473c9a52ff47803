/*
 * Parsed body of a recharge reply: a code URL and the order number that getRechargeState sends
 * back.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

public class CodeBody {
    private String code_url;
    private String order_no;

    public String getCode_url() {
        return code_url;
    }

    public String getOrder_no() {
        return order_no;
    }
}
