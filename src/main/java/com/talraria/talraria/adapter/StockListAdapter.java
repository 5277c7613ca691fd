/*
 * Feeds a RecyclerView with StockListPacket entries, each drawn as a stock card or an ad card in
 * one of four layouts, optionally framed by one header and one footer view supplied by the caller.
 * getItemViewType maps an adapter position to a view type from the packet's list type and layout,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, loading pictures
 * through GlideApp. Every clickable view is tagged with its data index so one shared listener can
 * find the packet and open either the stock detail screen or the ad's URL. mDatas and the id set
 * mIds change together in addFirst, addLast and clear, and filterExists uses mIds to drop incoming
 * stocks that are already listed.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.StockDetailsActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.LayoutEnum;
import com.talraria.talraria.model.Stock;
import com.talraria.talraria.model.StockAd;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: stock cards use 10 to 13 and ad cards 20 to 23, in the same layout order.
     * Header is 1 and footer is 0; onCreateViewHolder treats any code it does not list as the
     * footer.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM_DEFAULT = 10;
    private static final int TYPE_ITEM_RIGHT = 11;
    private static final int TYPE_ITEM_TOP = 12;
    private static final int TYPE_ITEM_TOP_BIG = 13;
    private static final int TYPE_AD_DEFAULT = 20;
    private static final int TYPE_AD_RIGHT = 21;
    private static final int TYPE_AD_TOP = 22;
    private static final int TYPE_AD_TOP_BIG = 23;
    /**
     * Packets in display order, excluding header and footer; index here is the adapter position
     * minus getHeaderCount().
     */
    final List<StockListPacket> mDatas = new ArrayList<>();
    /**
     * Source ids of every stock and hot-stock packet added so far; ad packets never enter it. It
     * only shrinks in clear().
     */
    final HashSet<Integer> mIds = new HashSet<>();
    /**
     * Wraps the caller's header view as is; the adapter has at most one header slot, so the same
     * View instance is reused.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_thumbnail)
        ImageView imageView;
        @BindView(R.id.iv_thumbnail2)
        ImageView imageView2;
        @BindView(R.id.iv_thumbnail3)
        ImageView imageView3;
        @BindView(R.id.tv_circleItem_time)
        TextView tv_time;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_circleItem_comment)
        TextView tv_circleItem_comment;
        @BindView(R.id.frame_circleItem_comment)
        ViewGroup frameLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by all four ad layouts; as with ItemViewHolder, each ad layout needs all six bound
     * ids.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ad_pic)
        ImageView imageView;
        @BindView(R.id.ad_pic2)
        ImageView imageView2;
        @BindView(R.id.ad_pic3)
        ImageView imageView3;
        @BindView(R.id.ad_source)
        TextView ad_source;
        @BindView(R.id.ad_title)
        TextView ad_title;
        @BindView(R.id.ad_brief)
        TextView ad_brief;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    View mHeaderView;
    View mFooterView;
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Target decode sizes for images: left_* for small thumbnails, big_* for the full-width
     * picture of the TOP_BIG layout.
     */
    private int left_img_width;
    private int left_img_height;
    private int big_img_width;
    private int big_img_height;

    public StockListAdapter(Context context, View headerView, View footerView) {
        mContext = context;
        mHeaderView = headerView;
        mFooterView = footerView;
        mInflater = LayoutInflater.from(context);
        // Small thumbnail size comes from 120 by 80 passed through Tools.dip2px, so it scales with
        // the device's density.
        left_img_width = Tools.dip2px(context,120.f);
        left_img_height = Tools.dip2px(context,80.f);
        // The big picture spans the screen width with a 5:3 ratio. Integer division runs before
        // the multiply, so a 1080 width gives 1080 / 5 = 216, then 216 * 3 = 648; a 1082 width
        // also gives 648 because the remainder is dropped.
        big_img_width = Tools.getScreenWidth(context);
        big_img_height = big_img_width / 5 * 3;
    }

    /**
     * Without header or footer, getHeaderCount() and getFooterCount() are both 0 and adapter
     * positions equal data indexes.
     */
    public StockListAdapter(Context context) {
        this(context,null,null);
    }

    /**
     * Header and footer reuse the views given to the constructor; every other type inflates a
     * fresh layout attached to parent's layout params but not added to it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(mHeaderView);
                break;
            case TYPE_ITEM_DEFAULT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_stock, parent, false));
                break;
            case TYPE_ITEM_RIGHT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_stock_right, parent, false));
                break;
            case TYPE_ITEM_TOP:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_stock_top, parent, false));
                break;
            case TYPE_ITEM_TOP_BIG:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_stock_top_big, parent, false));
                break;
            case TYPE_AD_DEFAULT:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_stock_ad, parent, false));
                break;
            case TYPE_AD_RIGHT:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_stock_ad_right, parent, false));
                break;
            case TYPE_AD_TOP:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_stock_ad_top, parent, false));
                break;
            case TYPE_AD_TOP_BIG:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_stock_ad_top_big, parent, false));
                break;
            // Covers TYPE_FOOTER (0) and any unlisted code.
            default:
                holder = new FooterViewHolder(mFooterView);
        }
        return holder;
    }

    /**
     * One listener serves every clickable view in every card, so it relies on the R.id.position
     * tag that onBindViewHolder sets on each view before attaching it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the data index (adjustPos), not the adapter position, so it indexes
            // mDatas directly without subtracting the header.
            int pos = (Integer) v.getTag(R.id.position);
            StockListPacket item = getItem(pos);
            // list types 0 and 2 carry stocks, list type 1 carries an ad
            if (item.getListType() == StockListPacket.TYPE_STOCK || item.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                // Stock and hot-stock packets open StockDetailsActivity, passing the packet's
                // source id under the "stockId" key.
                Intent intent = new Intent(mContext, StockDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("stockId", item.getSourceId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if (item.getListType() == StockListPacket.TYPE_STOCK_AD) {
                // Ad packets open their URL in a browser only when the ad object is present;
                // packets of any other list type do nothing on click.
                if (item.getAd() != null) {
                    Tools.openBrowser(mContext, item.getAd().getUrl());
                }
            }
        }
    };

    /**
     * Takes a data index, not an adapter position; an index outside mDatas throws from List.get.
     */
    public StockListPacket getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * Header and footer positions bind nothing; only positions inside mDatas are filled. Which
     * branch runs depends on the holder's class, which getItemViewType chose from the packet's
     * list type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position >= getHeaderCount()) {
            // Example with a header present: adapter position 3 becomes data index 2.
            int adjustPos = position - getHeaderCount();
            if(adjustPos < getRealCount()) {
                if (holder instanceof ItemViewHolder) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                    // If the packet has no stock, nothing in the recycled holder is rebound and it
                    // keeps its previous content.
                    Stock data = mDatas.get(adjustPos).getStock();
                    if (data != null) {
                        itemViewHolder.imageView.setTag(R.id.position,adjustPos);
                        String strImage = data.getThumbnail();
                        // An empty thumbnail falls back to the investor image. If both are empty,
                        // the view is cleared.
                        if (Tools.isEmpty(strImage)) {
                            strImage = data.getInvestorImg();
                        }
                        if (!Tools.isEmpty(strImage)) {
                            // TOP_BIG forces the main image to the computed big height, creating
                            // layout params if the view has none, so recycled views always get the
                            // 5:3 box before Glide loads into it.
                            if (data.getLayout() == LayoutEnum.TOP_BIG) {
                                ViewGroup.LayoutParams layoutParams = itemViewHolder.imageView.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,big_img_height);
                                }
                                layoutParams.height = big_img_height;
                                itemViewHolder.imageView.setLayoutParams(layoutParams);
                                // override() decodes at exactly the target box and centerCrop
                                // fills it, with placeholder while loading and an error image on
                                // failure.
                                GlideApp.with(mContext).load(strImage).override(big_img_width,big_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView);
                            } else {
                                // Every layout other than TOP_BIG loads the main image at the
                                // small thumbnail size.
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView);
                            }
                        } else {
                            // Clearing cancels any Glide request still pending on this recycled
                            // view, so an image from an earlier row cannot arrive later; the
                            // drawable is then emptied.
                            GlideApp.with(mContext).clear(itemViewHolder.imageView);
                            itemViewHolder.imageView.setImageDrawable(null);
                        }
                        // The image, title, comment frame and reply count all route to the same
                        // listener, so tapping any of them opens the stock.
                        itemViewHolder.imageView.setOnClickListener(listener);
                        // Only the TOP layout shows the second and third thumbnails; each falls
                        // back to the investor image on its own, like the first one.
                        if (data.getLayout() == LayoutEnum.TOP) {
                            itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                            itemViewHolder.imageView2.setTag(R.id.position,adjustPos);
                            strImage = data.getThumbnail2();
                            if (Tools.isEmpty(strImage)) {
                                strImage = data.getInvestorImg();
                            }
                            if (!Tools.isEmpty(strImage)) {
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView2);
                            } else {
                                GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                                itemViewHolder.imageView2.setImageDrawable(null);
                            }
                            itemViewHolder.imageView2.setOnClickListener(listener);

                            itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                            itemViewHolder.imageView3.setTag(R.id.position,adjustPos);
                            strImage = data.getThumbnail3();
                            if (Tools.isEmpty(strImage)) {
                                strImage = data.getInvestorImg();
                            }
                            if (!Tools.isEmpty(strImage)) {
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView3);
                            } else {
                                GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                                itemViewHolder.imageView3.setImageDrawable(null);
                            }
                            itemViewHolder.imageView3.setOnClickListener(listener);
                        }
                        itemViewHolder.tv_title.setTag(R.id.position,adjustPos);
                        itemViewHolder.tv_title.setText(data.getTitle());
                        itemViewHolder.tv_title.setOnClickListener(listener);
                        itemViewHolder.frameLayout.setTag(R.id.position,adjustPos);
                        itemViewHolder.frameLayout.setOnClickListener(listener);
                        // Reply count followed by the fixed label text.
                        itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount() + " 回复");
                        itemViewHolder.tv_circleItem_comment.setTag(R.id.position,adjustPos);
                        itemViewHolder.tv_circleItem_comment.setOnClickListener(listener);
                    }
                } else if (holder instanceof AdViewHolder) {
                    AdViewHolder itemViewHolder = (AdViewHolder)holder;
                    StockAd data = mDatas.get(adjustPos).getAd();
                    if (data != null) {
                        itemViewHolder.imageView.setTag(R.id.position,adjustPos);
                        // The ad image tag is set before the layout checks so every ad branch can
                        // be clicked through the shared listener.
                        String strImage = data.getPic();
                        if (!Tools.isEmpty(strImage)) {
                            // Same TOP_BIG sizing as stock cards: the height is set on the params
                            // object and the image is loaded at the big width and height.
                            if (data.getLayout() == LayoutEnum.TOP_BIG) {
                                ViewGroup.LayoutParams layoutParams = itemViewHolder.imageView.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,big_img_height);
                                }
                                layoutParams.height = big_img_height;
                                GlideApp.with(mContext).load(strImage).override(big_img_width,big_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView);
                            } else {
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView);
                            }
                        } else {
                            GlideApp.with(mContext).clear(itemViewHolder.imageView);
                            itemViewHolder.imageView.setImageDrawable(null);
                        }
                        // As with stock cards, only the TOP layout fills the second and third ad
                        // pictures.
                        if (data.getLayout() == LayoutEnum.TOP) {
                            itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                            itemViewHolder.imageView2.setTag(R.id.position,adjustPos);
                            strImage = data.getPic2();
                            if (!Tools.isEmpty(strImage)) {
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView2);
                            } else {
                                GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                                itemViewHolder.imageView2.setImageDrawable(null);
                            }
                            itemViewHolder.imageView2.setOnClickListener(listener);

                            itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                            itemViewHolder.imageView3.setTag(R.id.position,adjustPos);
                            strImage = data.getPic3();
                            if (!Tools.isEmpty(strImage)) {
                                GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop()
                                        .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate()
                                        .into(itemViewHolder.imageView3);
                            } else {
                                GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                                itemViewHolder.imageView3.setImageDrawable(null);
                            }
                            itemViewHolder.imageView3.setOnClickListener(listener);
                        }
                        // Any part of an ad card (image, title, brief or source) opens the ad URL
                        // through the shared listener.
                        itemViewHolder.imageView.setOnClickListener(listener);
                        itemViewHolder.ad_title.setTag(R.id.position,adjustPos);
                        itemViewHolder.ad_title.setText(data.getTitle());
                        itemViewHolder.ad_title.setOnClickListener(listener);
                        itemViewHolder.ad_brief.setTag(R.id.position,adjustPos);
                        itemViewHolder.ad_brief.setText(data.getBrief());
                        itemViewHolder.ad_brief.setOnClickListener(listener);
                        itemViewHolder.ad_source.setTag(R.id.position,adjustPos);
                        itemViewHolder.ad_source.setText(data.getSource());
                        itemViewHolder.ad_source.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    /**
     * At most one header and one footer, present exactly when the corresponding constructor
     * argument was non-null.
     */
    public int getHeaderCount() {
        return mHeaderView == null ? 0:1;
    }

    public int getFooterCount() {
        return mFooterView == null ? 0:1;
    }

    /**
     * Number of packets only, without header and footer; positions at or past header count plus
     * this value are the footer.
     */
    public int getRealCount() {
        return mDatas.size();
    }

    /**
     * Example: header and footer present with 3 packets gives 5 positions: 0 is the header, 1 to 3
     * are packets, 4 is the footer.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() + getHeaderCount() + getFooterCount();
    }

    /**
     * Picks the view type from list type and layout. Any list type other than stock or hot stock
     * is treated as an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }

        int adjustPos = position - getHeaderCount();
        if (adjustPos < getRealCount()) {
            StockListPacket data = mDatas.get(adjustPos);
            if (data.getListType() == StockListPacket.TYPE_STOCK || data.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                // Stock layout is read without a null check, so stock and hot-stock packets must
                // carry a stock here; an unknown layout falls back to the default card.
                switch (data.getStock().getLayout()) {
                    case LayoutEnum.DEFAULT:
                        return TYPE_ITEM_DEFAULT;
                    case LayoutEnum.RIGHT:
                        return TYPE_ITEM_RIGHT;
                    case LayoutEnum.TOP:
                        return TYPE_ITEM_TOP;
                    case LayoutEnum.TOP_BIG:
                        return TYPE_ITEM_TOP_BIG;
                    default:
                        return TYPE_ITEM_DEFAULT;
                }
            } else {
                // Likewise every non-stock packet must carry an ad object at this point.
                switch (data.getAd().getLayout()) {
                    case LayoutEnum.DEFAULT:
                        return TYPE_AD_DEFAULT;
                    case LayoutEnum.RIGHT:
                        return TYPE_AD_RIGHT;
                    case LayoutEnum.TOP:
                        return TYPE_AD_TOP;
                    case LayoutEnum.TOP_BIG:
                        return TYPE_AD_TOP_BIG;
                    default:
                        return TYPE_AD_DEFAULT;
                }
            }
        } else {
            // Reached only when a footer exists, since getItemCount() includes no extra position
            // otherwise.
            return TYPE_FOOTER;
        }
    }

    /**
     * Puts the batch ahead of existing packets, keeping the batch's own order, and records the ids
     * of its stock and hot-stock packets.
     */
    public void addFirst(List<StockListPacket> items) {
        mDatas.addAll(0, items);
        for (StockListPacket x:items) {
            if (x.getListType() == StockListPacket.TYPE_STOCK || x.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                mIds.add(x.getSourceId());
            }
        }
        // A full rebind also refreshes every R.id.position tag, which all shift when packets are
        // inserted at the front.
        notifyDataSetChanged();
    }

    /**
     * Appends the batch after existing packets and records its stock and hot-stock ids the same
     * way as addFirst.
     */
    public void addLast(List<StockListPacket> items) {
        mDatas.addAll(items);
        for (StockListPacket x:items) {
            if (x.getListType() == StockListPacket.TYPE_STOCK || x.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                mIds.add(x.getSourceId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets list and id set together so mIds never reports ids that are no longer listed.
     */
    public void clear() {
        mDatas.clear();
        mIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it bypass mIds and do not notify the
     * RecyclerView.
     */
    public List<StockListPacket> getDataList() {
        return mDatas;
    }

    /**
     * Returns the live id set used by filterExists.
     */
    public HashSet<Integer> getDataIds() {
        return mIds;
    }

    /**
     * Returns the first plain stock packet, skipping hot stocks and ads; null when there is none
     * or the list is empty.
     */
    public StockListPacket getFirstNormalItem() {
        if (mDatas.size() != 0) {
            for (StockListPacket x:mDatas) {
                if (x.getListType() == StockListPacket.TYPE_STOCK) {
                    return x;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end for the last plain stock packet; hot stocks and ads are skipped, and null
     * means none was found.
     */
    public StockListPacket getLastNormalItem() {
        if (mDatas.size() != 0) {
            for (int i = mDatas.size() - 1;i >= 0;i--) {
                if (mDatas.get(i).getListType() == StockListPacket.TYPE_STOCK) {
                    return mDatas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes, in place from the caller's list, every stock or hot-stock packet whose source id is
     * already in mIds; ads are kept. Running it on a batch before addFirst or addLast keeps a
     * stock id from being listed twice.
     */
    public void filterExists(List<StockListPacket> data) {
        // With no recorded ids nothing can match, so the list is left untouched.
        if (mIds.size() > 0) {
            for (Iterator<StockListPacket> it = data.iterator(); it.hasNext(); ) {
                StockListPacket packet = it.next();
                // Null entries are skipped and stay in the list.
                if (packet != null) {
                    if (packet.getListType() == StockListPacket.TYPE_STOCK || packet.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                        if (mIds.contains(packet.getSourceId())) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException. Ids repeated within data itself are
                            // not removed, because mIds is not updated here.
                            it.remove();
                        }
                    }
                }
            }
        }
    }
}
