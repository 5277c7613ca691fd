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
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.utils.Tools;

import java.util.Date;
import java.util.List;

/**
 * Rows shared by MyTopicReplyAdapter, MyJokeReplyAdapter and MyStockReplyAdapter: the user's
 * reply, its time and what it answered; a tap opens the answered post's detail screen.
 * Rows are kept in the list given to the constructor, because the MyReply* fragments read their
 * paging cursors from that same list.
 */
abstract class MyReplyAdapterBase<T> extends RecyclerView.Adapter<MyReplyAdapterBase.ItemViewHolder> {
    private final Context mContext;
    private final List<T> mDatas;
    private final Class<?> detailActivity;
    private final String idKey;

    /**
     * @param detailActivity screen opened on a tap
     * @param idKey          Bundle key under which that screen reads the post id
     */
    MyReplyAdapterBase(Context context, List<T> datas, Class<?> detailActivity, String idKey) {
        this.mContext = context;
        this.mDatas = datas;
        this.detailActivity = detailActivity;
        this.idKey = idKey;
    }

    abstract String getContent(T item);

    abstract Date getCreateTime(T item);

    /** Title or text of the answered post. */
    abstract String getTitle(T item);

    /** Thumbnail of the answered post; null or empty hides the image. */
    String getThumbnail(T item) {
        return null;
    }

    /** Id of the answered post; null makes the row do nothing on a tap. */
    abstract Integer getSourceId(T item);

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_content)
        TextView item_content;
        @BindView(R.id.item_time)
        TextView item_time;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_thumbnail)
        ImageView iv_thumbnail;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_my_reply, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            Integer id = position == RecyclerView.NO_POSITION ? null : getSourceId(mDatas.get(position));
            if (id != null) {
                Intent intent = new Intent(mContext, detailActivity);
                Bundle bundle = new Bundle();
                bundle.putInt(idKey, id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        T item = mDatas.get(position);
        holder.item_content.setText(getContent(item));
        Date createTime = getCreateTime(item);
        holder.item_time.setText(createTime == null ? "" : Tools.friendDateTime(createTime.getTime()));
        holder.tv_title.setText(getTitle(item));
        String thumbnail = getThumbnail(item);
        if (Tools.isEmpty(thumbnail)) {
            holder.iv_thumbnail.setVisibility(View.GONE);
        } else {
            holder.iv_thumbnail.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).load(thumbnail).centerCrop()
                    .error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(holder.iv_thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Puts newer rows on top of the shared list. */
    public void addFirst(List<T> items) {
        mDatas.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }

    /** Appends older rows to the shared list. */
    public void addLast(List<T> items) {
        int start = mDatas.size();
        mDatas.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }
}
