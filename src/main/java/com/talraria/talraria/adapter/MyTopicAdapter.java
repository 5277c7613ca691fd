/*
 * Binds a list of Topic records to RecyclerView rows inflated from item_topic, showing a
 * thumbnail, investor name with relative time, title and reply count. During each bind, every
 * clickable view is tagged with its adapter position under R.id.position. A single listener turns
 * that tag back into a Topic via getItem and opens CircleDetailsActivity, passing the topic id as
 * an extra. The caller's list is stored by reference, so addFirst and addLast mutate it directly
 * and then refresh every row.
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
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.utils.Tools;

import java.util.List;

public class MyTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Drives inflation, Glide request scope and the activity launch in the click listener.
     */
    Context mContext;
    LayoutInflater mInflater;
    List<Topic> mDatas;

    /**
     * Pixel size for thumbnail decoding, derived once from 120 by 80 dp in the constructor.
     */
    private int left_img_width;
    private int left_img_height;

    /**
     * A single instance is shared by every row; it depends on the R.id.position tag being set on
     * the clicked view at bind time.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tag is rewritten on every bind, and each list change triggers a full rebind, so
            // it tracks the current position.
            int position = (int)view.getTag(R.id.position);
            Topic item = getItem(position);
            Intent intent = new Intent(mContext, CircleDetailsActivity.class);
            Bundle bundle = new Bundle();
            // Only the topic id travels to the detail screen, stored under the key "topicId".
            bundle.putInt("topicId", item.getTopicId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    public MyTopicAdapter(Context context, List<Topic> datas)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        left_img_width = Tools.dip2px(context, 120);
        left_img_height = Tools.dip2px(context, 80);
    }

    public Topic getItem(int position)
    {
        // Null comes back only if no list was given; a valid list follows List.get bounds rules.
        return mDatas == null ? null : mDatas.get(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_thumbnail)
        ImageView imageView;

        @BindView(R.id.tv_circleItem_time)
        TextView tv_time;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_circleItem_comment)
        TextView tv_circleItem_comment;

        @BindView(R.id.frame_circleItem_comment)
        ViewGroup frameLayout;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            // ButterKnife assigns the annotated view fields from the row by id.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Not attached here, since RecyclerView adds the row itself; the parent only provides
        // layout params.
        View itemView = mInflater.inflate(R.layout.item_topic, parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // A null list element returns early, so nothing in the holder is rebound.
        Topic data = mDatas.get(position);
        if(data == null)
        {
            return;
        }

        itemViewHolder.imageView.setTag(R.id.position, position);
        String strImage = data.getThumbnail();
        // With a null or empty thumbnail URL, the ImageView is cleared.
        if(strImage != null && strImage.length() > 0)
        {
            // Loads at the precomputed pixel size with center crop. A loading placeholder and an
            // error image cover the pending and failed cases, and animation is turned off.
            GlideApp.with(mContext).load(strImage).override(left_img_width, left_img_height).centerCrop().
                    error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView);

        }
        else
        {
            // Cancels a request left over from this holder's previous bind before blanking the
            // image, so a late result cannot reappear.
            GlideApp.with(mContext).clear(itemViewHolder.imageView);
            itemViewHolder.imageView.setImageDrawable(null);
        }
        itemViewHolder.imageView.setOnClickListener(listener);

        // If the create time is missing the text is just the investor name and two spaces.
        String time = "";
        if(data.getCreateTime() != null)
        {
            time = Tools.friendDateTime(data.getCreateTime().getTime());
        }
        itemViewHolder.tv_time.setText(data.getInvestorName() + "  " + time);
        itemViewHolder.tv_time.setTag(R.id.position, position);
        itemViewHolder.tv_time.setOnClickListener(listener);

        itemViewHolder.tv_title.setTag(R.id.position, position);
        itemViewHolder.tv_title.setText(data.getTitle());
        itemViewHolder.tv_title.setOnClickListener(listener);

        itemViewHolder.frameLayout.setTag(R.id.position, position);
        itemViewHolder.frameLayout.setOnClickListener(listener);

        int replyCount = data.getReplyCount();
        // For example, a reply count of 0 shows "0 回复".
        itemViewHolder.tv_circleItem_comment.setText(replyCount + " 回复");
        itemViewHolder.tv_circleItem_comment.setTag(R.id.position, position);
        itemViewHolder.tv_circleItem_comment.setOnClickListener(listener);
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for all rows, so the view type is constant.
        return 0;
    }

    public void addFirst(List<Topic> items)
    {
        // New items go in front in their given order; all old positions move, hence the full
        // refresh that rewrites the position tags.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addLast(List<Topic> items)
    {
        // New items follow the existing ones.
        mDatas.addAll(items);
        notifyDataSetChanged();
    }
}
