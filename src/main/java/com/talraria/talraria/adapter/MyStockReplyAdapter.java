/*
 * Maps StockReply fields onto the shared reply row, adding a thumbnail, and sends taps to
 * StockDetailsActivity under the "stockId" key.
 */
package com.talraria.talraria.adapter;

import android.content.Context;

import com.talraria.talraria.activity.StockDetailsActivity;
import com.talraria.talraria.model.StockReply;

import java.util.Date;
import java.util.List;

/**
 * The user's stock replies (MyReplyStockFragment); a tap opens the stock post.
 */
public class MyStockReplyAdapter extends MyReplyAdapterBase<StockReply> {

    public MyStockReplyAdapter(Context context, List<StockReply> datas) {
        super(context, datas, StockDetailsActivity.class, "stockId");
    }

    @Override
    String getContent(StockReply item) {
        return item.getContent();
    }

    @Override
    Date getCreateTime(StockReply item) {
        return item.getCreateTime();
    }

    @Override
    String getTitle(StockReply item) {
        return item.getTitle();
    }

    @Override
    String getThumbnail(StockReply item) {
        // A null or empty thumbnail hides the image view for this row.
        return item.getThumbnail();
    }

    @Override
    Integer getSourceId(StockReply item) {
        // Null makes the row ignore taps.
        return item.getStockId();
    }
}
