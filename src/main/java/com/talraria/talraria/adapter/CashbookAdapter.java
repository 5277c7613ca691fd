/*
 * Binds a list of cashbook entries to a RecyclerView, with an optional header view at adapter
 * position 0 that shifts every entry down by one. Each entry row shows a remark, a friendly time
 * and a styled amount in one of two alternative sets of text views chosen by entry type, plus a
 * type icon. A tap on any of those views reports the entry and its list index to the supplied
 * listener. Callers change the list through insertData, updateData, deleteData, setDataList and
 * clear, each of which notifies the RecyclerView. Notify calls use adapter positions, which add
 * the header offset, while mDatas and getItem use plain list indexes.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.listener.OnCashbookClickListener;
import com.talraria.talraria.model.Cashbook;
import com.talraria.talraria.model.CashbookTypeInfo;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CashbookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_HEADER is used only for position 0 and only when a header view was given.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    Context mContext;
    final OnCashbookClickListener cashbookClickListener;
    LayoutInflater mInflater;
    /**
     * Null means there is no header row; otherwise this one view is the single header.
     */
    View mHeaderView;
    /**
     * Owned by the adapter; an entry at index i sits at adapter position i plus getHeaderCount().
     */
    final List<Cashbook> mDatas = new ArrayList<Cashbook>();
    int size;//字号
    int outlayColor;//颜色
    int incomeColor;//颜色

    public CashbookAdapter(Context context, OnCashbookClickListener cashbookClickListener) {
        this(context, null, cashbookClickListener);
    }

    /**
     * Takes a list index, not an adapter position; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public Cashbook getItem(int position){
        return mDatas==null?null:mDatas.get(position);
    }

    public CashbookAdapter(Context context, View headerView, OnCashbookClickListener cashbookClickListener) {
        this.mContext = context;
        this.mHeaderView = headerView;
        this.cashbookClickListener = cashbookClickListener;
        mInflater = LayoutInflater.from(context);
        outlayColor = mContext.getResources().getColor(R.color.green_press);
        // Opaque red, written as ARGB.
        incomeColor = 0xFFFF0000;
        size = Tools.sp2px(mContext, 12);
    }

    /**
     * Any non-item type wraps the single mHeaderView, which getItemViewType only asks for when
     * that view is set.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_trace, parent, false));
                break;
            default:
                holder = new HeaderViewHolder(mHeaderView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view arrives ready-made, so there is nothing to bind.
        if (position < getHeaderCount()) {
            return;
        }
        // From here on, position is an index into mDatas.
        position -= getHeaderCount();
        if (position < getRealCount()) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Cashbook data = mDatas.get(position);
            if (data == null) {
                return;
            }
            String content= data.getRemark();
            if(content==null)  content="";
            TextView tvContent,tvBookTime,tvMoney; //显示位置左或右
            // Type 1 fills the first set of views and blanks the second, and any other type does
            // the reverse; blanking is needed because a recycled holder may still show another
            // entry's text.
            if(data.getType()==1){
                tvContent=itemViewHolder.tv_content;
                tvBookTime=itemViewHolder.tv_bookTime;
                tvMoney=itemViewHolder.tv_money;
                itemViewHolder.tv_content2.setText("");
                itemViewHolder.tv_bookTime2.setText("");
                itemViewHolder.tv_money2.setText("");
            }else{
                tvContent=itemViewHolder.tv_content2;
                tvBookTime=itemViewHolder.tv_bookTime2;
                tvMoney=itemViewHolder.tv_money2;
                itemViewHolder.tv_content.setText("");
                itemViewHolder.tv_bookTime.setText("");
                itemViewHolder.tv_money.setText("");
            }
            // All seven views carry the list index rather than the adapter position, so the shared
            // listener can pass it straight to getItem; they are tagged again on every bind
            // because the holder may last have shown another row.
            itemViewHolder.tv_content.setTag(R.id.position,position);
            itemViewHolder.tv_bookTime.setTag(R.id.position,position);
            itemViewHolder.tv_money.setTag(R.id.position,position);
            itemViewHolder.tv_content2.setTag(R.id.position,position);
            itemViewHolder.tv_bookTime2.setTag(R.id.position,position);
            itemViewHolder.tv_money2.setTag(R.id.position,position);
            itemViewHolder.tv_dot.setTag(R.id.position,position);

            itemViewHolder.tv_content.setOnClickListener(listener);
            itemViewHolder.tv_bookTime.setOnClickListener(listener);
            itemViewHolder.tv_money.setOnClickListener(listener);
            itemViewHolder.tv_content2.setOnClickListener(listener);
            itemViewHolder.tv_bookTime2.setOnClickListener(listener);
            itemViewHolder.tv_money2.setOnClickListener(listener);
            itemViewHolder.tv_dot.setOnClickListener(listener);

            tvContent.setText(content);
            // A null book time would throw here, so every entry must carry one.
            String time= Tools.friendDateTime(data.getBookTime().getTime());
            tvBookTime.setText(time);
            // The icon and the label text both come from the lookup on tag and type.
            CashbookTypeInfo typeInfo= CashbookTypeInfo.getCashbookTypeInfo(data.getTag(),data.getType());
            itemViewHolder.tv_dot.setBackgroundResource(typeInfo.draw);
            // Type 0 puts the label before the amount and styles only the label; a 3-character
            // label with an amount printing as 8.00 gives 8 characters with the span over [0, 3).
            if(data.getType()==0) {
                String text=typeInfo.desc+" "+data.getMoney().toString();
                int start=0,end=typeInfo.desc.length();
                Spannable span = new SpannableString(text);
                //设置字体大小和颜色
                span.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(outlayColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMoney.setText(span);
            }else {
                // Other types put the amount first and style only the label after the space;
                // amount 25.5 with a 2-character label gives 7 characters with the span over [5,
                // 7).
                String text=data.getMoney().toString()+" "+typeInfo.desc;
                Spannable span = new SpannableString(text);
                int start=data.getMoney().toString().length()+1,end=text.length();

                //设置字体大小和颜色
                span.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(incomeColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvMoney.setText(span);
            }
        }
    }

    /**
     * One listener serves every row view; it reads the list index from the tag and ignores the
     * click when no listener was supplied.
     */
    private View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.position);
            Cashbook item =getItem(position);
            if(item!=null&&cashbookClickListener!=null) {
                cashbookClickListener.onClick(position,item);
            }
        }
    };

    public int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @Override

    public int getItemCount() {
        return getRealCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        if (position < getHeaderCount()) {
            type = TYPE_HEADER;
        }
        return type;
    }


    /**
     * An empty list gets a single-row insert; otherwise the item is prepended and the list
     * re-sorted by Cashbook's natural order, so its final index is unknown and the whole list is
     * refreshed.
     */
    public void insertData(Cashbook item) {
        if (mDatas.size() == 0) {
            mDatas.add(item);
            notifyItemInserted(0 + getHeaderCount());
        } else {
            mDatas.add(0, item);
            Collections.sort(mDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first entry whose compareTo with item returns 0 and copies item's fields onto that
     * stored object, so the list keeps its own instance; only that row is redrawn, and no match
     * changes nothing.
     */
    public void updateData(Cashbook item) {
        int n = mDatas.size();
        for (int i = 0; i < n; i++) {
            Cashbook cashbook = mDatas.get(i);
            if (item.compareTo(cashbook) == 0) {
                cashbook.setType(item.getType());
                cashbook.setTag(item.getTag());
                cashbook.setMoney(item.getMoney());
                cashbook.setBookTime(item.getBookTime());
                cashbook.setBookDate(item.getBookDate());
                cashbook.setRemark(item.getRemark());
                cashbook.setInvestorId(item.getInvestorId());
                notifyItemChanged(i + getHeaderCount());
                return;
            }
        }
    }

    /**
     * Removes the first entry that compares equal to item; an item with no match leaves the list
     * untouched.
     */
    public void deleteData(Cashbook item) {
        int idx = -1;
        int n = mDatas.size();
        for (int i = 0; i < n; i++) {
            Cashbook cashbook = mDatas.get(i);
            if (item.compareTo(cashbook) == 0) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            mDatas.remove(idx);
            notifyItemRemoved(idx + getHeaderCount());
            // The rows below move up one place, so their position tags are bound again.
            notifyItemRangeChanged(idx + getHeaderCount(), mDatas.size() - idx);
        }
    }

    /**
     * Copies the entries in their given order without sorting; a null list throws from addAll.
     */
    public void setDataList(List<Cashbook> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made through it reach the RecyclerView only after a
     * notify call.
     */
    public List<Cashbook> getDataList() {
        return mDatas;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ButterKnife injects these views from item_trace; the plain and the "2" text views are the
     * two slots chosen by entry type.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content) TextView tv_content;//内容
        @BindView(R.id.tv_bookTime) TextView tv_bookTime;//时间
        @BindView(R.id.tv_money) TextView tv_money;//金额
        @BindView(R.id.tv_content2) TextView tv_content2;//内容
        @BindView(R.id.tv_bookTime2) TextView tv_bookTime2;//时间
        @BindView(R.id.tv_money2) TextView tv_money2;//金额
        @BindView(R.id.tvDot) TextView tv_dot;//图标
        @BindView(R.id.rlLeft) LinearLayout rlLeft;
        @BindView(R.id.rlRight) LinearLayout rlRight;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
