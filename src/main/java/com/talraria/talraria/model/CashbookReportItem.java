/*
 * One row of the cashbook report, as returned by the group-sum request: a tag with its share of
 * the total for its type.
 */
package com.talraria.talraria.model;

/**
 * 报表的一项：标签占该类型合计的比例
 */
public class CashbookReportItem {
    private String tag;
    private int type;    //0支出 1收入
    /**
     * A fraction: 0.25 means a quarter of the type total.
     */
    private double val;    //比例，1为100%

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getVal() {
        return val;
    }

    public void setVal(double val) {
        this.val = val;
    }
}
