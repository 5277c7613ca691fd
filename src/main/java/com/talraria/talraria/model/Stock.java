/*
 * A Post subtype that adds only one int key, stockId, which reads 0 until set.
 */
package com.talraria.talraria.model;

/**
 * 股票帖子
 */
public class Stock extends Post {
    private int stockId;    //主键

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }
}
