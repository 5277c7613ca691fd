/*
 * Serializable cashbook entry with a descending natural order by id and a field-by-field copy.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 记账记录。排序时id大的在前，id相同即为同一条记录
 */
public class Cashbook implements Serializable, Comparable<Cashbook>, Cloneable {
    private int id;                           //主键
    private int type;                         //0支出 1收入
    private String tag;                       //分类
    /**
     * Starts at zero rather than null, so a new entry has an amount before one is set.
     */
    private BigDecimal money = BigDecimal.ZERO; //金额
    /**
     * Defaults to the moment the object is built, while bookDate has no default and stays null
     * until set.
     */
    private Date bookTime = new Date();       //记账时间
    private Date bookDate;                    //记账日期
    private String remark;                    //备注
    private int investorId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Date getBookTime() {
        return bookTime;
    }

    public void setBookTime(Date bookTime) {
        this.bookTime = bookTime;
    }

    public Date getBookDate() {
        return bookDate;
    }

    public void setBookDate(Date bookDate) {
        this.bookDate = bookDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getInvestorId() {
        return investorId;
    }

    public void setInvestorId(int investorId) {
        this.investorId = investorId;
    }

    @Override
    public int compareTo(Cashbook another) {
        // Returns 1 when the other id is larger, so sorting puts bigger ids first; for ids 3 and
        // 7, 7 sorts before 3. Only id is compared, so two entries with equal ids compare as 0
        // whatever their other fields.
        return another.id == id ? 0 : (another.id > id ? 1 : -1);
    }

    @Override
    public Cashbook clone() {
        try {
            // Object.clone copies fields one by one, so the copy shares the same Date instances as
            // the original; money is an immutable BigDecimal.
            return (Cashbook) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached.
            throw new AssertionError(e);
        }
    }
}
