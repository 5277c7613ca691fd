/*
 * A RecyclerView adapter that lays out a feed of joke and ad packets between an optional header
 * view and an optional footer view. Callers add pages with addFirst or addLast, which store the
 * packets and record each joke's source id in mIds. A caller that runs filterExists on a new page
 * before adding it keeps jokes already shown out of the list. getFirstNormalItem and
 * getLastNormalItem give the refresh and load-more cursors. Binding tags each row with its data
 * index, which the shared click listener uses to look up the packet.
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
import com.talraria.talraria.activity.JokeDetailsActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.Joke;
import com.talraria.talraria.model.JokeListAd;
import com.talraria.talraria.model.JokeListPacket;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Joke list: an optional header row, then one row per JokeListPacket (a joke for list types 0
 * and 2, an ad otherwise), then an optional footer row. Same layout of positions as
 * TopicListAdapter.
 */
public class JokeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types; the values only need to differ, and any type other than header, item or ad
     * gets the footer holder in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 10;
    private static final int TYPE_AD = 20;

    /**
     * Holds only data rows; header and footer are never stored here, so a list position maps to
     * index position minus getHeaderCount().
     */
    private final List<JokeListPacket> mDatas = new ArrayList<>();
    /**
     * Source ids of the joke packets (list type 0 or 2) currently held; filterExists checks them.
     */
    private final HashSet<Integer> mIds = new HashSet<>();

    private LayoutInflater mInflater;
    private View mHeaderView;
    private View mFooterView;
    private Context mContext;

    /**
     * Either view may be null, which removes that row; each supplied view becomes the itemView of
     * its single holder.
     */
    public JokeListAdapter(Context context, View headerView, View footerView) {
        mContext = context;
        mHeaderView = headerView;
        mFooterView = footerView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch serves TYPE_FOOTER (0).
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(mHeaderView);
            case TYPE_ITEM:
                return new ItemViewHolder(mInflater.inflate(R.layout.item_joke, parent, false));
            case TYPE_AD:
                return new AdViewHolder(mInflater.inflate(R.layout.item_joke_ad, parent, false));
            default:
                return new FooterViewHolder(mFooterView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are filled by whoever supplied them.
        if (position < getHeaderCount()) return;
        int adjustPos = position - getHeaderCount();
        // Positions past the data are the footer row.
        if (adjustPos >= getRealCount()) return;
        // The shared listener finds the packet through this data index.
        holder.itemView.setTag(R.id.position, adjustPos);
        holder.itemView.setOnClickListener(listener);
        // A packet whose joke or ad is null keeps whatever text the recycled holder already
        // showed.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Joke data = mDatas.get(adjustPos).getJoke();
            if (data != null) {
                itemViewHolder.tv_content.setText(data.getJokeContent());
                // A missing create time shows an empty string rather than a relative time.
                itemViewHolder.tv_time.setText(data.getCreateTime() == null ? ""
                        : Tools.friendDateTime(data.getCreateTime().getTime()));
                itemViewHolder.tv_like.setText(data.getLikeCount() + " 赞");
                itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount() + " 回复");
            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder itemViewHolder = (AdViewHolder) holder;
            JokeListAd data = mDatas.get(adjustPos).getAd();
            if (data != null) {
                // An empty pic still goes through Glide, so a recycled row shows the error image
                // instead of the previous picture.
                GlideApp.with(mContext)
                        .load(data.getPic())
                        .centerCrop()
                        .error(R.mipmap.img_error)
                        .placeholder(R.mipmap.img_loading)
                        .dontAnimate()
                        .into(itemViewHolder.imageView);
                itemViewHolder.ad_title.setText(data.getTitle());
                itemViewHolder.ad_source.setText(data.getSource());
            }
        }
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private int getFooterCount() {
        return mFooterView == null ? 0 : 1;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and three packets: position 0 is the header, positions 1 to 3 map
        // to indices 0 to 2, and position 4 is the footer, matching getItemCount() of 5.
        if (position < getHeaderCount()) return TYPE_HEADER;
        int adjustPos = position - getHeaderCount();
        if (adjustPos >= getRealCount()) return TYPE_FOOTER;
        int listType = mDatas.get(adjustPos).getListType();
        // Any list type other than 0 and 2, including an unknown one, is drawn as an ad.
        return listType == JokeListPacket.TYPE_JOKE || listType == JokeListPacket.TYPE_JOKE_HOT ? TYPE_ITEM : TYPE_AD;
    }

    public void addFirst(List<JokeListPacket> items) {
        // Inserting at the front shifts every existing index, so notifyDataSetChanged rebinds all
        // rows and refreshes the position tags the click listener reads.
        mDatas.addAll(0, items);
        for (JokeListPacket item : items) {
            // Only jokes are recorded, so ads are never filtered as duplicates.
            if (item.getListType() == JokeListPacket.TYPE_JOKE || item.getListType() == JokeListPacket.TYPE_JOKE_HOT)
                mIds.add(item.getSourceId());
        }
        notifyDataSetChanged();
    }

    public void addLast(List<JokeListPacket> items) {
        mDatas.addAll(items);
        for (JokeListPacket item : items) {
            if (item.getListType() == JokeListPacket.TYPE_JOKE || item.getListType() == JokeListPacket.TYPE_JOKE_HOT)
                mIds.add(item.getSourceId());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list (the fragments hand it to the disk cache).
     */
    public List<JokeListPacket> getDataList() {
        // Changes made through this list bypass mIds and notifications.
        return mDatas;
    }

    /**
     * First packet of list type 0 (the refresh cursor), or null when there is none.
     */
    public JokeListPacket getFirstNormalItem() {
        // Scans from the top; hot jokes (type 2) are skipped, so they never serve as a cursor.
        for (JokeListPacket packet : mDatas) {
            if (packet.getListType() == JokeListPacket.TYPE_JOKE)
                return packet;
        }
        return null;
    }

    /**
     * Last packet of list type 0 (the load-more cursor), or null when there is none.
     */
    public JokeListPacket getLastNormalItem() {
        // Walks backward so the newest-loaded normal joke at the end is found first.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (mDatas.get(i).getListType() == JokeListPacket.TYPE_JOKE)
                return mDatas.get(i);
        }
        return null;
    }

    /**
     * Removes from the caller's list, in place, every joke whose source id is already shown. Null
     * entries and ads are kept.
     */
    public void filterExists(List<JokeListPacket> data) {
        // With no ids recorded yet, nothing can be a duplicate and the iteration is skipped.
        if (mIds.size() > 0) {
            Iterator<JokeListPacket> it = data.iterator();
            while (it.hasNext()) {
                JokeListPacket x = it.next();
                // Hot jokes are compared too, so a joke already shown as hot is also dropped when
                // it arrives as a normal one.
                if (x != null && (x.getListType() == JokeListPacket.TYPE_JOKE || x.getListType() == JokeListPacket.TYPE_JOKE_HOT))
                    if (mIds.contains(x.getSourceId())) it.remove();
            }
        }
    }

    /**
     * Wraps the supplied header view as is; its content is never bound here.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views are found by id through ButterKnife when the holder is built, so item_joke must
     * contain all four ids.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tv_content;

        @BindView(R.id.tv_circleItem_time)
        TextView tv_time;

        @BindView(R.id.item_like)
        TextView tv_like;

        @BindView(R.id.tv_circleItem_comment)
        TextView tv_circleItem_comment;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * item_joke_ad must contain ad_pic, ad_title and ad_source, or binding fails at construction.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_pic)
        ImageView imageView;

        @BindView(R.id.ad_title)
        TextView ad_title;

        @BindView(R.id.ad_source)
        TextView ad_source;

        AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by all rows: jokes open the detail screen with their source id as "jokeId", ads open
     * their url in the browser.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the data index stored by onBindViewHolder, not the adapter position, so
            // no header offset applies here.
            int position = (int) v.getTag(R.id.position);
            JokeListPacket packet = mDatas.get(position);
            if (packet.getListType() == JokeListPacket.TYPE_JOKE || packet.getListType() == JokeListPacket.TYPE_JOKE_HOT) {
                Intent intent = new Intent(mContext, JokeDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("jokeId", packet.getSourceId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if (packet.getListType() == JokeListPacket.TYPE_JOKE_AD) {
                if (packet.getAd() != null) {
                    Tools.openBrowser(mContext, packet.getAd().getUrl());
                }
            }
        }
    };
}
