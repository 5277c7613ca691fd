/*
 * Renders a list of pinned packets owned by the caller, choosing a joke or ad layout for each row
 * from the packet's list type. Binding tags each row with its position and attaches one shared
 * listener. That listener reads the tag back to find the packet and opens either the joke detail
 * screen or the ad's url. addLast and clear change the shared list and then redraw every row, so
 * row positions and list indices stay equal.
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

import java.util.List;

/**
 * Pinned jokes shown above the joke list. List type 0 is drawn as a joke with the pinned badge;
 * every other list type is drawn as an ad, as in TopicTopAdapter.
 */
public class JokeTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type values returned by getItemViewType; onCreateViewHolder builds an ad
     * holder for TYPE_AD and a joke holder for any other value.
     */
    private static final int TYPE_ITEM = 10;
    private static final int TYPE_AD = 20;

    private Context mContext;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<JokeListPacket> mDatas;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, not copied; addLast and clear change the caller's list.
     */
    public JokeTopAdapter(Context context, List<JokeListPacket> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(mInflater.inflate(R.layout.item_joke_ad, parent, false));
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.item_joke, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The shared listener finds the packet through this position.
        holder.itemView.setTag(R.id.position, position);
        // One listener instance serves all rows, so binding allocates nothing per row.
        holder.itemView.setOnClickListener(listener);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Joke data = mDatas.get(position).getJoke();
            // A null joke leaves the row's views unbound.
            if (data != null) {
                itemViewHolder.tv_content.setText(data.getJokeContent());
                // A missing time shows as empty text; otherwise the millisecond value goes to
                // Tools.friendDateTime.
                itemViewHolder.tv_time.setText(data.getCreateTime() == null ? ""
                        : Tools.friendDateTime(data.getCreateTime().getTime()));
                // For example, a like count of 12 shows "12 赞" and a reply count of 3 shows "3
                // 回复".
                itemViewHolder.tv_like.setText(data.getLikeCount() + " 赞");
                itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount() + " 回复");
            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder itemViewHolder = (AdViewHolder) holder;
            JokeListAd data = mDatas.get(position).getAd();
            if (data != null) {
                // The placeholder shows while loading and img_error shows if the load fails.
                // dontAnimate drops the fade-in, so a recycled row switches image at once.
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

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only list type 0 uses the joke layout; type 2 and every other type fall to the ad
        // layout.
        return mDatas.get(position).getListType() == JokeListPacket.TYPE_JOKE ? TYPE_ITEM : TYPE_AD;
    }

    public void addLast(List<JokeListPacket> items) {
        // Appends to the caller's list and redraws all rows rather than only the inserted range.
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // This also empties the caller's list; afterwards getItemCount is 0.
        mDatas.clear();
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tv_content;

        @BindView(R.id.tv_circleItem_time)
        TextView tv_time;

        @BindView(R.id.item_like)
        TextView tv_like;

        @BindView(R.id.tv_circleItem_comment)
        TextView tv_circleItem_comment;

        @BindView(R.id.tv_circleItem_top)
        TextView tv_circleItem_top;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Views must be bound before the pinned badge is touched, since tv_circleItem_top is
            // null until then.
            ButterKnife.bind(this, itemView);
            // Every row here is pinned, so the badge is shown once per holder.
            tv_circleItem_top.setVisibility(View.VISIBLE);
        }
    }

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

    /**
     * Jokes (list type 0 or 2) open the detail screen with their source id as "jokeId"; ads
     * (list type 1) open their url in the browser.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored by onBindViewHolder; the tag holds an Integer, which is
            // unboxed here.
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
