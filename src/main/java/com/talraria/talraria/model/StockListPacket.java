/*
 * Mutable holder for one stock-list entry: a listId, a sourceId, a listType meant to hold one of
 * the TYPE_ constants, and slots for a Stock and a StockAd.
 */
package com.talraria.talraria.model;

public class StockListPacket {
    //对有效信息类型的别名定义
    public static final int TYPE_STOCK = 0;
    public static final int TYPE_STOCK_AD = 1;
    public static final int TYPE_STOCK_HOT = 2;

    /**
     * Unset ints read 0, so a fresh packet reports TYPE_STOCK; nothing ties listType to whether
     * stock or ad is filled in.
     */
    private int listId;
    private int listType;
    private int sourceId;

    private Stock stock;
    private StockAd ad;

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public StockAd getAd() {
        return ad;
    }

    public void setAd(StockAd ad) {
        this.ad = ad;
    }
}
