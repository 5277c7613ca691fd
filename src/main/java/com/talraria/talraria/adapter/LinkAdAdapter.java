/*
 * Lists link ads as title rows; tapping a title opens that ad's URL in a browser. The adapter
 * keeps the list passed to its constructor as its data, so addFirst, addLast and clear change that
 * same list. Each bind stores the row position as a tag, and one shared listener reads it back to
 * find the ad.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.model.LinkAd;
import com.talraria.talraria.utils.Tools;

import java.util.List;

public class LinkAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context mContext;
    LayoutInflater mInflater;
    /**
     * The same list object the caller passed in; it is not copied.
     */
    List<LinkAd> mDatas;
    public LinkAdAdapter(Context context, List<LinkAd> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }
    public LinkAd getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.circle_child_linkad, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

        LinkAd data = mDatas.get(position);
        // The tag gives the shared listener the position, and it is set again on each bind, so it
        // follows rows that move after addFirst.
        itemViewHolder.tv_item_title.setTag(R.id.position, position);
        itemViewHolder.tv_item_title.setText(data.getTitle());
        itemViewHolder.tv_item_title.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemCount();
    }

    public void addFirst(List<LinkAd> items) {
        mDatas.addAll(0, items);
        // notifyDataSetChanged rebinds every row, which also refreshes the position tags.
        notifyDataSetChanged();
    }

    public void addLast(List<LinkAd> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A title whose position tag was never set would fail here, so every row must pass
            // through onBindViewHolder first.
            int position = (Integer) v.getTag(R.id.position);
            LinkAd data = LinkAdAdapter.this.getItem(position);
            if (data != null) {
                Tools.openBrowser(mContext, data.getUrl());
            }
        }
    };

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_title)
        TextView tv_item_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
