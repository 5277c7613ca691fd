/*
 * Shows a mixed feed of topic and ad packets in a RecyclerView, with an optional header view
 * before the packets and an optional footer view after them. getItemViewType turns each packet's
 * list type and layout code into a row type, onCreateViewHolder inflates the matching row, and
 * onBindViewHolder loads its images through Glide and fills its text. addFirst, addLast and clear
 * change the backing list and the set of topic source ids together. filterExists uses that set to
 * drop already shown topics from a new batch. One shared click listener reads a position tag from
 * the tapped view and either opens topic details or opens an ad URL.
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
import com.talraria.talraria.activity.CircleDetailsActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.LayoutEnum;
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.model.TopicAd;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes are 1 for the header, 0 for the footer, 10 to 13 for topic rows and 20 to 23
     * for ad rows, one code per layout; onCreateViewHolder treats any code it does not list as a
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
     * Backing list in display order. A data index into it equals the adapter position minus
     * getHeaderCount(), and the position tags on bound views hold data indexes.
     */
    final List<TopicListPacket> mDatas = new ArrayList<>();
    /**
     * Source ids of topic and hot-topic packets added through addFirst or addLast; ad ids are
     * never stored. Being a set, it keeps one entry per id even when the same id arrives twice.
     */
    final HashSet<Integer> mIds = new HashSet<>();

    LayoutInflater mInflater;
    View mHeaderView;
    View mFooterView;
    Context mContext;

    /**
     * Image target sizes in pixels, computed once from the context: a 120 by 80 dp thumbnail and a
     * full-screen-width big image.
     */
    private int left_img_width;
    private int left_img_height;
    private int big_img_width;
    private int big_img_height;

    public TopicListAdapter(Context context, View headerView, View footerView) {
        mContext = context;
        mHeaderView = headerView;
        mFooterView = footerView;
        mInflater = LayoutInflater.from(context);
        left_img_width = Tools.dip2px(context, 120);
        left_img_height = Tools.dip2px(context, 80);
        big_img_width = Tools.getScreenWidth(context);
        // Integer division runs before the multiply: a width of 1080 gives 1080 / 5 = 216, then
        // 648; a width of 1084 also gives 216 and 648.
        big_img_height = big_img_width / 5 * 3;

    }

    /**
     * Takes a data index, not an adapter position; an index outside the list makes ArrayList.get
     * throw.
     */
    public TopicListPacket getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * With no header and no footer, adapter positions equal data indexes and getItemViewType never
     * returns the header or footer code.
     */
    public TopicListAdapter(Context context) {
        this(context, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(mHeaderView);
                break;
            case TYPE_ITEM_DEFAULT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic, parent, false));
                break;
            case TYPE_ITEM_RIGHT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_right, parent, false));
                break;
            case TYPE_ITEM_TOP:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_top, parent, false));
                break;
            case TYPE_ITEM_TOP_BIG:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_top_big, parent, false));
                break;
            case TYPE_AD_DEFAULT:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad, parent, false));
                break;
            case TYPE_AD_RIGHT:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_right, parent, false));
                break;
            case TYPE_AD_TOP:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_top, parent, false));
                break;
            case TYPE_AD_TOP_BIG:
                holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_top_big, parent, false));
                break;
            default:
                holder = new FooterViewHolder(mFooterView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows get no binding here; whoever supplied those views fills them.
        if (position < getHeaderCount()) return;
        // With a header and 3 packets, position 1 becomes data index 0 and position 4 becomes 3,
        // which fails the next check and is the footer.
        int adjustPos = position - getHeaderCount();
        if (adjustPos >= getRealCount()) return;
        // ItemViewHolder is created for topic types; an ad with an unknown layout gets the default
        // ad row.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Topic data = mDatas.get(adjustPos).getTopic();


            if (data != null) {

                // The tag records the data index so the shared listener can find this packet when
                // the image is tapped; it is rewritten on every bind, so a recycled view points at
                // its current packet.
                itemViewHolder.imageView.setTag(R.id.position, adjustPos);

                // When a thumbnail is empty, the investor image is used in its place. When both
                // are empty, the view is cleared.
                String strImage = data.getThumbnail();
                if (Tools.isEmpty(strImage)) {
                    strImage = data.getInvestorImg();
                }
                if (!Tools.isEmpty(strImage)) {
                    // A big-image row forces the image view to the computed height, so the row
                    // keeps its full size while the image is still loading.
                    if (data.getLayout() == LayoutEnum.TOP_BIG) {
                        ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
                        // When the view has no params yet, new ones are created with a
                        // match-parent width and the big height.
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                        }
                        params.height = big_img_height;

                        itemViewHolder.imageView.setLayoutParams(params);

                        // Glide decodes at the override size and center-crops to it, shows the
                        // loading image until then and the error image on failure, and skips the
                        // crossfade.
                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(big_img_width, big_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView);

                    } else {
                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView);

                    }
                } else {
                    // Clearing cancels any request left from this view's earlier binding, so an
                    // old image cannot arrive later in a reused row.
                    GlideApp.with(mContext).clear(itemViewHolder.imageView);
                    itemViewHolder.imageView.setImageDrawable(null);
                }

                itemViewHolder.imageView.setOnClickListener(listener);
                // Only the TOP layout shows a second and third thumbnail. Each one uses the
                // investor image when its own URL is empty and is cleared when both are empty,
                // like the first.
                if (data.getLayout() == LayoutEnum.TOP) {
                    itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView2.setTag(R.id.position, adjustPos);
                    strImage = data.getThumbnail2();
                    if (Tools.isEmpty(strImage)) {
                        strImage = data.getInvestorImg();
                    }
                    if (!Tools.isEmpty(strImage)) {

                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView2);

                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                        itemViewHolder.imageView2.setImageDrawable(null);
                    }

                    itemViewHolder.imageView2.setOnClickListener(listener);

                    itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView3.setTag(R.id.position, adjustPos);
                    strImage = data.getThumbnail3();
                    if (Tools.isEmpty(strImage)) {
                        strImage = data.getInvestorImg();
                    }
                    if (!Tools.isEmpty(strImage)) {

                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView3);

                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                        itemViewHolder.imageView3.setImageDrawable(null);
                    }

                    itemViewHolder.imageView3.setOnClickListener(listener);

                }


                // The title, the comment frame and the reply label all carry the same tag and
                // listener, so tapping any of them opens the same topic.
                itemViewHolder.tv_title.setTag(R.id.position, adjustPos);

                itemViewHolder.tv_title.setText(data.getTitle());

                itemViewHolder.tv_title.setOnClickListener(listener);

                itemViewHolder.frameLayout.setTag(R.id.position, adjustPos);

                itemViewHolder.frameLayout.setOnClickListener(listener);

                // The label is the reply count followed by a fixed suffix.
                itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount() + " 回复");

                itemViewHolder.tv_circleItem_comment.setTag(R.id.position, adjustPos);

                itemViewHolder.tv_circleItem_comment.setOnClickListener(listener);


            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder itemViewHolder = (AdViewHolder) holder;
            // Ad rows read the packet's ad and bind its images and its title, brief and source
            // text.
            TopicAd data = mDatas.get(adjustPos).getAd();


            if (data != null) {

                itemViewHolder.imageView.setTag(R.id.position, adjustPos);

                // Unlike topics, the main ad image has no second URL to fall back on.
                String strImage = data.getPic();
                if (!Tools.isEmpty(strImage)) {
                    if (data.getLayout() == LayoutEnum.TOP_BIG) {
                        ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                        }
                        params.height = big_img_height;
                        // Big-image ads are loaded at the same screen-width size as big-image
                        // topics.
                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(big_img_width, big_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView);


                    } else {

                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView);

                    }
                } else {
                    GlideApp.with(mContext).clear(itemViewHolder.imageView);
                    itemViewHolder.imageView.setImageDrawable(null);
                }

                // The second and third ad images have no fallback; an empty URL clears the view.
                if (data.getLayout() == LayoutEnum.TOP) {
                    itemViewHolder.imageView2.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView2.setTag(R.id.position, adjustPos);
                    strImage = data.getPic2();
                    if (!Tools.isEmpty(strImage)) {

                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView2);

                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView2);
                        itemViewHolder.imageView2.setImageDrawable(null);
                    }

                    itemViewHolder.imageView2.setOnClickListener(listener);

                    itemViewHolder.imageView3.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView3.setTag(R.id.position, adjustPos);
                    strImage = data.getPic3();
                    if (!Tools.isEmpty(strImage)) {

                        GlideApp.with(mContext)
                                .load(strImage)
                                .override(left_img_width, left_img_height)
                                .centerCrop()
                                .error(R.mipmap.img_error)
                                .placeholder(R.mipmap.img_loading)
                                .dontAnimate()
                                .into(itemViewHolder.imageView3);

                    } else {
                        GlideApp.with(mContext).clear(itemViewHolder.imageView3);
                        itemViewHolder.imageView3.setImageDrawable(null);
                    }

                    itemViewHolder.imageView3.setOnClickListener(listener);

                }


                // Every tagged ad view shares the listener, which opens the ad URL for
                // TYPE_TOPIC_AD packets.
                itemViewHolder.imageView.setOnClickListener(listener);

                itemViewHolder.ad_title.setTag(R.id.position, adjustPos);

                itemViewHolder.ad_title.setText(data.getTitle());

                itemViewHolder.ad_title.setOnClickListener(listener);

                itemViewHolder.ad_brief.setTag(R.id.position, adjustPos);

                itemViewHolder.ad_brief.setText(data.getBrief());

                itemViewHolder.ad_brief.setOnClickListener(listener);

                itemViewHolder.ad_source.setTag(R.id.position, adjustPos);

                itemViewHolder.ad_source.setText(data.getSource());

                itemViewHolder.ad_source.setOnClickListener(listener);

            }


        }

    }

    /**
     * A header counts as one row when a header view was given, otherwise zero; getFooterCount
     * follows the same rule.
     */
    public int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getFooterCount() {
        return mFooterView == null ? 0 : 1;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        // Example: header, 3 packets and footer give 5 rows, with positions 0 to 4.
        return mDatas.size() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the list type first and then from the layout code of the topic
        // or ad.
        int type;
        if (position < getHeaderCount())
            type = TYPE_HEADER;
        else {
            int adjustPos = position - getHeaderCount();
            if (adjustPos < getRealCount()) {
                TopicListPacket data = mDatas.get(adjustPos);
                // Topic and hot-topic packets read their topic layout. Every other list type is
                // read as an ad, so getAd() is dereferenced and those packets need an ad.
                if (data.getListType() == TopicListPacket.TYPE_TOPIC || data.getListType() == TopicListPacket.TYPE_TOPIC_HOT) {
                    switch (data.getTopic().getLayout()) {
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
                            type = TYPE_ITEM_DEFAULT;
                            break;
                    }
                } else {
                    // An ad layout code outside 0 to 3 gets the default ad row.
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
                            // unknown ad layouts fall back to the default ad layout
                            type = TYPE_AD_DEFAULT;
                            break;
                    }
                }
            } else
                type = TYPE_FOOTER;
        }

        return type;
    }

    /**
     * Inserts the batch at the front in its own order and records the topic ids. Notifying a full
     * data change rebinds all rows, which refreshes the position tags that shifted.
     */
    public void addFirst(List<TopicListPacket> items) {
        mDatas.addAll(0, items);
        for (TopicListPacket item : items) {
            if (item.getListType() == TopicListPacket.TYPE_TOPIC || item.getListType() == TopicListPacket.TYPE_TOPIC_HOT)
                mIds.add(item.getSourceId());
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the batch and records its topic ids the same way as addFirst.
     */
    public void addLast(List<TopicListPacket> items) {
        mDatas.addAll(items);
        for (TopicListPacket item : items) {
            if (item.getListType() == TopicListPacket.TYPE_TOPIC || item.getListType() == TopicListPacket.TYPE_TOPIC_HOT)
                mIds.add(item.getSourceId());
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the packets and the id set together, so filterExists keeps nothing out after a
     * clear.
     */
    public void clear() {
        mDatas.clear();
        mIds.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the live list. Changes made through it skip the id set and do not notify the
     * RecyclerView.
     */
    public List<TopicListPacket> getDataList() {
        return mDatas;
    }

    /**
     * Returns the live id set used by filterExists.
     */
    public HashSet<Integer> getDataIds() {
        return mIds;
    }

    /**
     * Scans from the front and returns the first plain TYPE_TOPIC packet, skipping hot topics and
     * ads, or null when there is none.
     */
    public TopicListPacket getFirstNormalItem() {
        if (mDatas.size() != 0) {
            for (TopicListPacket packet : mDatas) {
                if (packet.getListType() == TopicListPacket.TYPE_TOPIC)
                    return packet;
            }
        }
        return null;
    }

    /**
     * Scans from the back and returns the last plain TYPE_TOPIC packet, or null when there is
     * none.
     */
    public TopicListPacket getLastNormalItem() {
        if (mDatas.size() != 0) {
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                if (mDatas.get(i).getListType() == TopicListPacket.TYPE_TOPIC)
                    return mDatas.get(i);
            }
        }
        return null;
    }

    /**
     * Removes from the given list, in place, every topic or hot-topic packet whose source id is
     * already in mIds. The list must support Iterator.remove. Calling this on a batch before
     * addFirst or addLast stops topics already shown from appearing twice.
     */
    public void filterExists(List<TopicListPacket> data) {
        if (mIds.size() > 0) {
            Iterator<TopicListPacket> it = data.iterator();
            while (it.hasNext()) {
                TopicListPacket x = it.next();
                // Null entries and ad packets always stay in the list.
                if (x != null && (x.getListType() == TopicListPacket.TYPE_TOPIC || x.getListType() == TopicListPacket.TYPE_TOPIC_HOT))
                    if (mIds.contains(x.getSourceId())) it.remove();
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ButterKnife fills these fields from the inflated row, so every topic layout needs a view for
     * each of these ids.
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

        @BindView(R.id.frame_circleItem_comment)
        ViewGroup frameLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Every ad layout likewise needs a view for each of these ids.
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

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener serves every tagged view in both row kinds and chooses the action from the
     * packet's list type.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds a data index, so it goes straight to getItem without subtracting the
            // header.
            int position = (int) v.getTag(R.id.position);
            TopicListPacket topicListPacket = getItem(position);
            if (topicListPacket.getListType() == TopicListPacket.TYPE_TOPIC || topicListPacket.getListType() == TopicListPacket.TYPE_TOPIC_HOT) {
                // Topic and hot-topic taps open the details screen and pass the packet's source id
                // as the "topicId" extra.
                Intent intent = new Intent(mContext, CircleDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("topicId", topicListPacket.getSourceId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if (topicListPacket.getListType() == TopicListPacket.TYPE_TOPIC_AD) {
                if (topicListPacket.getAd() != null) {
                    // An ad tap opens the ad's URL through Tools.openBrowser; ad packets with no
                    // ad object do nothing when tapped.
                    Tools.openBrowser(mContext, topicListPacket.getAd().getUrl());
                }
            }
        }
    };


}
