/*
 * Shows a mixed feed of stock posts and ads in a RecyclerView, choosing one of eight row layouts
 * from each packet's kind and layout value. getItemViewType maps a packet to a view-type code,
 * onCreateViewHolder inflates the matching layout into an ItemViewHolder or AdViewHolder, and
 * onBindViewHolder fills it, loading images through Glide at sizes fixed in the constructor. Every
 * clickable view gets its list position as a tag and shares one listener, which reads the tag back
 * to find the packet and open either the stock details screen or the ad's URL. The list is edited
 * in place by addFirst, addLast and clear.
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

import java.util.List;

public class StockTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, so addFirst, addLast and clear change
     * that list too; a null list makes getItemCount report zero rows.
     */
    List<StockListPacket> mDatas;
    /**
     * Item codes and ad codes differ, and each layout has its own code, so RecyclerView only
     * reuses a holder for a row of the same kind and layout.
     */
    private static final int TYPE_ITEM_DEFAULT = 10;
    private static final int TYPE_ITEM_RIGHT   = 11;
    private static final int TYPE_ITEM_TOP     = 12;
    private static final int TYPE_ITEM_TOP_BIG = 13;
    private static final int TYPE_AD_DEFAULT   = 20;
    private static final int TYPE_AD_RIGHT     = 21;
    private static final int TYPE_AD_TOP       = 22;
    private static final int TYPE_AD_TOP_BIG   = 23;

    /**
     * Pixel size used for small thumbnails, from 120 by 80 passed through Tools.dip2px; also the
     * Glide override size for those loads.
     */
    private int left_img_width;
    private int left_img_height;
    /**
     * Large-image size for the TOP_BIG layout: the full screen width with a 5:3 aspect ratio.
     */
    private int big_img_width;
    private int big_img_height;

    public StockTopAdapter(Context context, List<StockListPacket> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        left_img_width = Tools.dip2px(context, 120);
        left_img_height = Tools.dip2px(context, 80);
        big_img_width = Tools.getScreenWidth(context);
        // Division happens before multiplication, so the width is truncated first: a width of 1082
        // gives 1082/5 = 216, then 216*3 = 648.
        big_img_height = big_img_width/5*3;
    }

    /**
     * Returns null only when there is no list; otherwise the position must be within the list.
     */
    public StockListPacket getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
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
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            Stock data = mDatas.get(position).getStock();
            if (data != null) {
                // Every view gets its position tag before it gets the shared listener, because the
                // listener reads this tag to find the packet.
                itemViewHolder.imageView.setTag(R.id.position, position);
                // An empty thumbnail falls back to the investor image. If both are empty, the
                // view is cleared.
                String strImage = data.getThumbnail();
                if (Tools.isEmpty(strImage)) {
                    strImage = data.getInvestorImg();
                }
                if (!Tools.isEmpty(strImage)) {
                    // TOP_BIG shows one full-width image, so the view's height is forced to
                    // big_img_height and Glide loads at the large size; other layouts load at the
                    // small thumbnail size.
                    if (data.getLayout() == LayoutEnum.TOP_BIG) {
                        ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
                        // Builds new match-parent params when the view has none yet, then sets the
                        // height in both cases.
                        if (params == null) params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                        params.height = big_img_height;
                        itemViewHolder.imageView.setLayoutParams(params);
                        GlideApp.with(mContext).load(strImage).override(big_img_width, big_img_height).centerCrop()
                                .placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView);
                    }
                    else {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView);
                    }
                } else {
                    // Clearing through Glide cancels any load still pending for this recycled
                    // view, so an earlier row's image cannot arrive after the view was emptied.
                    GlideApp.with(mContext).clear(itemViewHolder.imageView);
                    itemViewHolder.imageView.setImageDrawable(null);
                }
                itemViewHolder.imageView.setOnClickListener(listener);

                // The TOP layout shows three thumbnails. The second and third each fall back to
                // the investor image the same way as the first, and each is cleared when both
                // strings are empty.
                if (data.getLayout() == LayoutEnum.TOP) {
                    itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView2.setTag(R.id.position, position);
                    strImage = data.getThumbnail2();
                    if (Tools.isEmpty(strImage)) {
                        strImage = data.getInvestorImg();
                    }
                    if (!Tools.isEmpty(strImage)) {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView2);
                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                        itemViewHolder.imageView2.setImageDrawable(null);
                    }
                    itemViewHolder.imageView2.setOnClickListener(listener);

                    itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView3.setTag(R.id.position, position);
                    strImage = data.getThumbnail3();
                    if (Tools.isEmpty(strImage)) {
                        strImage = data.getInvestorImg();
                    }
                    if (!Tools.isEmpty(strImage)) {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView3);
                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                        itemViewHolder.imageView3.setImageDrawable(null);
                    }
                    itemViewHolder.imageView3.setOnClickListener(listener);
                }

                // Title, comment frame and reply count all open the same stock as the image.
                itemViewHolder.tv_title.setTag(R.id.position, position);
                itemViewHolder.tv_title.setText(data.getTitle());
                itemViewHolder.tv_title.setOnClickListener(listener);
                itemViewHolder.frameLayout.setTag(R.id.position, position);
                itemViewHolder.frameLayout.setOnClickListener(listener);
                // Shows the reply count followed by a fixed reply label.
                itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount()+" 回复");
                itemViewHolder.tv_circleItem_comment.setTag(R.id.position, position);
                itemViewHolder.tv_circleItem_comment.setOnClickListener(listener);
            }
        }
        else if (holder instanceof AdViewHolder) {
            // Ad rows use the same layout rules as stock rows, but there is no investor-image
            // fallback: an empty picture string just clears the view.
            AdViewHolder itemViewHolder = (AdViewHolder)holder;
            StockAd data = mDatas.get(position).getAd();
            if (data != null) {
                itemViewHolder.imageView.setTag(R.id.position, position);
                String strImage = data.getPic();
                if (!Tools.isEmpty(strImage)) {
                    if (data.getLayout() == LayoutEnum.TOP_BIG) {
                        ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
                        if (params == null) params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                        params.height = big_img_height;
                        GlideApp.with(mContext).load(strImage).override(big_img_width, big_img_height).centerCrop()
                                .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView);
                    }
                    else {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView);
                    }
                } else {
                    GlideApp.with(mContext).clear(itemViewHolder.imageView);
                    itemViewHolder.imageView.setImageDrawable(null);
                }
                // As with stock rows, only the TOP layout fills the second and third pictures from
                // getPic2 and getPic3.
                if (data.getLayout() == LayoutEnum.TOP) {
                    itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView2.setTag(R.id.position, position);
                    strImage = data.getPic2();
                    if (!Tools.isEmpty(strImage)) {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView2);
                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                        itemViewHolder.imageView2.setImageDrawable(null);
                    }
                    itemViewHolder.imageView2.setOnClickListener(listener);

                    itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView3.setTag(R.id.position, position);
                    strImage = data.getPic3();
                    if (!Tools.isEmpty(strImage)) {
                        GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop()
                                .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView3);
                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                        itemViewHolder.imageView3.setImageDrawable(null);
                    }
                    itemViewHolder.imageView3.setOnClickListener(listener);
                }
                // Attached after the TOP block, and the image was tagged at the start of binding,
                // so a click always finds a position tag.
                itemViewHolder.imageView.setOnClickListener(listener);
                itemViewHolder.ad_title.setTag(R.id.position, position);
                itemViewHolder.ad_title.setText(data.getTitle());
                itemViewHolder.ad_title.setOnClickListener(listener);
                itemViewHolder.ad_brief.setTag(R.id.position, position);
                itemViewHolder.ad_brief.setText(data.getBrief());
                itemViewHolder.ad_brief.setOnClickListener(listener);
                itemViewHolder.ad_source.setTag(R.id.position, position);
                itemViewHolder.ad_source.setText(data.getSource());
                itemViewHolder.ad_source.setOnClickListener(listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * List type 0 reads the Stock's layout and any other list type reads the StockAd's layout.
     * Layouts 0 to 3 pick a variant; any other layout value yields TYPE_ITEM_DEFAULT, or
     * TYPE_AD_DEFAULT for an ad.
     */
    @Override
    public int getItemViewType(int position) {
        // Starts at the item default, so a stock whose layout matches no case stays
        // TYPE_ITEM_DEFAULT; the ad branch sets its default explicitly.
        int type = TYPE_ITEM_DEFAULT;
        StockListPacket data = mDatas.get(position);
        // Any list type other than the stock type takes the ad branch and calls
        // getAd().getLayout(), so such packets must carry an ad. TYPE_STOCK_HOT packets therefore
        // get ad view types here.
        if (data.getListType() == StockListPacket.TYPE_STOCK) {
            switch (data.getStock().getLayout()) {
                case LayoutEnum.DEFAULT:
                    type = TYPE_ITEM_DEFAULT;
                    break;
                case LayoutEnum.RIGHT:
                    type = TYPE_ITEM_RIGHT;
                    break;
                case LayoutEnum.TOP:
                    type = TYPE_ITEM_TOP;
                    break;
                case LayoutEnum.TOP_BIG:
                    type = TYPE_ITEM_TOP_BIG;
                    break;
                default:
                    break;
            }
        }
        else {
            switch (data.getAd().getLayout()) {
                case LayoutEnum.DEFAULT:
                    type = TYPE_AD_DEFAULT;
                    break;
                case LayoutEnum.RIGHT:
                    type = TYPE_AD_RIGHT;
                    break;
                case LayoutEnum.TOP:
                    type = TYPE_AD_TOP;
                    break;
                case LayoutEnum.TOP_BIG:
                    type = TYPE_AD_TOP_BIG;
                    break;
                default:
                    type = TYPE_AD_DEFAULT;
                    break;
            }
        }
        return type;
    }

    /**
     * One click handler serves every row. List types 0 and 2 open StockDetailsActivity with the
     * packet's source id under "stockId". List type 1 opens the ad URL in a browser when an ad is
     * present. Other list types do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Casts the tag straight to int, so a view must have had its position tag set in
            // onBindViewHolder before it can be clicked.
            int position = (int)v.getTag(R.id.position);
            StockListPacket data = getItem(position);
            // Plain and hot stock packets both open the details screen, passing the packet's
            // source id.
            if (data.getListType() == StockListPacket.TYPE_STOCK || data.getListType() == StockListPacket.TYPE_STOCK_HOT) {
                Intent intent = new Intent(mContext, StockDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("stockId", data.getSourceId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
            else if (data.getListType() == StockListPacket.TYPE_STOCK_AD && data.getAd() != null) {
                Tools.openBrowser(mContext, data.getAd().getUrl());
            }
        }
    };

    /**
     * Inserting at the head shifts every existing position, so the whole list is redrawn;
     * rebinding resets each view's position tag to its new index.
     */
    public void addFirst(List<StockListPacket> items) {
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addLast(List<StockListPacket> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, which the caller also sees, and redraws so no stale rows stay on
     * screen.
     */
    public void clear(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of the four stock layouts; the second and third thumbnails are only filled
     * for the TOP layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.tv_circleItem_top)
        TextView tv_circleItem_top;
        @BindView(R.id.frame_circleItem_comment)
        ViewGroup frameLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The top marker is made visible once when the holder is created, so every stock row
            // from this adapter shows it.
            tv_circleItem_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of the four ad layouts; the picture, title, brief and source views are all
     * clickable and open the ad's URL.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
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
}
