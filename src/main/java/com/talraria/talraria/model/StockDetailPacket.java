/*
 * Serializable bean grouping one Stock with its list of StockContent entries and a StockContentAd;
 * each has a plain getter and setter with no default, so unset fields read null.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.List;

public class StockDetailPacket implements Serializable {
    private Stock stock;
    private List<StockContent> contentList;
    private StockContentAd ad;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public List<StockContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<StockContent> contentList) {
        this.contentList = contentList;
    }

    public StockContentAd getAd() {
        return ad;
    }

    public void setAd(StockContentAd ad) {
        this.ad = ad;
    }
}
