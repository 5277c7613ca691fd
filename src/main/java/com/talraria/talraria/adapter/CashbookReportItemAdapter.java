/*
 * Shows report items in a RecyclerView with one view type and no header. Each row pairs a tag
 * icon, looked up from the item's tag and type, with its value formatted as a percentage. The list
 * is replaced through setDataList or emptied through clear, and each is followed by a full
 * refresh.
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
import com.talraria.talraria.model.CashbookReportItem;
import com.talraria.talraria.model.CashbookTypeInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CashbookReportItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    final List<CashbookReportItem> mDatas = new ArrayList<CashbookReportItem>();
    final NumberFormat percent;

    public CashbookReportItemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The percent format multiplies by 100 and keeps at most two decimals, so 0.1234 shows as
        // 12.34% in an English locale.
        percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(2);
    }

    public CashbookReportItem getItem(int position){
        return mDatas==null?null:mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_trace_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // With no header, the adapter position is the list index.
        CashbookReportItem data = mDatas.get(position);
        TextView tvTag,tvVal;
        tvTag=itemViewHolder.tv_tag;
        tvVal=itemViewHolder.tv_val;
        // Only the icon is taken from the lookup; the row shows no label text.
        CashbookTypeInfo tagInfo= CashbookTypeInfo.getCashbookTypeInfo(data.getTag(),data.getType());
        tvTag.setBackgroundResource(tagInfo.draw);
        tvVal.setText(percent.format(data.getVal()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Copies the items into the adapter's own list, so later edits to the caller's list are not
     * shown until this is called again.
     */
    public void setDataList(List<CashbookReportItem> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; edits through it need a notify call to appear.
     */
    public List<CashbookReportItem> getDataList() {
        return mDatas;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag) TextView tv_tag;//名称
        @BindView(R.id.tv_val) TextView tv_val;//百分比

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
