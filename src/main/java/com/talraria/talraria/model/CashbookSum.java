/*
 * Result of one cashbook change: the affected entry together with income and outlay totals, plus a
 * client-side marker of which operation produced it.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 记账操作的结果：操作的记录和该月的收入、支出合计
 */
public class CashbookSum implements Serializable {
    private int doType;           //客户端使用：0添加 1更新 2删除
    private Cashbook cashbook;
    /**
     * BigDecimal keeps the totals exact; unlike Cashbook.money, both totals start null until set.
     */
    private BigDecimal income;    //收入合计
    private BigDecimal outlay;    //支出合计

    public int getDoType() {
        return doType;
    }

    public void setDoType(int doType) {
        this.doType = doType;
    }

    public Cashbook getCashbook() {
        return cashbook;
    }

    public void setCashbook(Cashbook cashbook) {
        this.cashbook = cashbook;
    }

    public BigDecimal getIncome() {
        return income;
    }

    public void setIncome(BigDecimal income) {
        this.income = income;
    }

    public BigDecimal getOutlay() {
        return outlay;
    }

    public void setOutlay(BigDecimal outlay) {
        this.outlay = outlay;
    }
}
