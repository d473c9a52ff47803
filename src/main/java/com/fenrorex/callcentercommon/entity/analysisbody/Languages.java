/*
 * One language row with a name, Chinese and English subnames, a tag and an index. It is
 * Serializable so it can travel as an Intent extra, as IntentUtil.returnResult and AppTest.choose
 * pass it.
 */
package com.fenrorex.callcentercommon.entity.analysisbody;

import java.io.Serializable;

public class Languages implements Serializable {
    private String name;
    private String subname_zh;
    private String subname_en;
    /**
     * The tag is what CallCenter.getTariff sends and what Utils.getSupportLanguage matches on.
     */
    private String tag;
    /**
     * The row the language was picked from.
     */
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname_zh() {
        return subname_zh;
    }

    public void setSubname_zh(String subname_zh) {
        this.subname_zh = subname_zh;
    }

    public String getSubname_en() {
        return subname_en;
    }

    public void setSubname_en(String subname_en) {
        this.subname_en = subname_en;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
