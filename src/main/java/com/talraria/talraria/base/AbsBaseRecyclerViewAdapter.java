/*
 * Base RecyclerView adapter that keeps items in a list, inflates one layout per item and forwards
 * binding to the subclass's bindData. Mutators change the list and then send the matching insert,
 * remove or range notification, so RecyclerView can animate the change; only removeAllDatas uses
 * notifyDataSetChanged. Each item view stores its ViewHolder under a resource-id tag, so the click
 * listeners attached in onCreateViewHolder can read the holder's current position. A shared
 * clickFlag stops a long press from also firing the item click.
 */
package com.talraria.talraria.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talraria.talraria.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseRecyclerViewAdapter<T> extends
        RecyclerView.Adapter<AbsBaseRecyclerViewAdapter<T>.ViewHolder> {

    protected Context context;
    private List<T> datas;
    private int size;
    private LayoutInflater inflater;
    private int layoutId;//布局ID
    /**
     * Shared by all rows: a long press clears it, and the next click restores it to true.
     */
    private boolean clickFlag = true;

    public AbsBaseRecyclerViewAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 设置数据集
     *
     * @param datas
     */
    public void setDatas(List<T> datas) {
        // Sends notifyDataSetChanged and then notifyItemRangeInserted(0, n) for the new items.
        this.removeAllDatas();
        this.addDatas(datas);
    }

    /**
     * 添加数据集
     *
     * @param datas
     */
    public void addDatas(List<T> datas) {
        this.addDatas(datas, this.datas.size());
    }

    /**
     * 添加数据集
     *
     * @param datas
     */
    public void addDatas(List<T> datas, int position) {
        // position must be between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException. For example, inserting 3 items at 2 into 5 places them at 2
        // to 4 and notifies the range (2, 3).
        this.datas.addAll(position, datas);
        this.notifyItemRangeInserted(position, datas.size());
    }

    /**
     * 添加单条数据
     *
     * @param data
     * @param position
     */
    public void addData(T data, int position) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * 添加单条数据
     *
     * @param data
     */
    public void addData(T data) {
        addData(data, datas.size());
    }

    /**
     * 获取当前数据集
     *
     * @return
     */
    public List<T> getDatas() {
        return datas;
    }

    /**
     * 获取单个数据
     *
     * @param position
     * @return
     */
    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * 移除数据
     */
    public void removeAllDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除单个数据项
     *
     * @param position
     */
    public void removeData(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 移除指定范围内的数据项
     *
     * @param positionStart 开始项位置
     * @param itemCount     移除数量
     */
    public void itemRangeRemoved(int positionStart, int itemCount) {
        // Removes at positionStart again and again because each removal shifts later items down.
        // For example, (2, 3) on 6 items removes the original items 2, 3 and 4.
        for (int i = 0; i < itemCount; i++) {
            datas.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * View.setTag(int, Object) throws IllegalArgumentException unless the key is an application
     * resource id, hence the R.id value.
     */
    private int ViewHolder_TAG = R.id.RecyclerViewViewHolder;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(layoutId, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(ViewHolder_TAG, holder);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false clickFlag means this click is the one delivered when a long press is
                // released, so the item listener is skipped.
                if (clickFlag) {//判断是长按事件触发的点击还是单纯的点击
                    if (onItemClickListener != null) {
                        ViewHolder holder = (ViewHolder) view.getTag(ViewHolder_TAG);
                        // getLayoutPosition is read at click time, so it reflects inserts and
                        // removals made after the item was bound.
                        onItemClickListener.onItemClickListener(view, holder.getLayoutPosition());
                    }
                }
                clickFlag = true;//设置为单纯点击事件
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    ViewHolder holder = (ViewHolder) v.getTag(ViewHolder_TAG);
                    onItemLongClickListener.onItemLongClickListener(v, holder.getLayoutPosition());
                }
                //设置为长按事件，false把自身感知到的长按事件通知系统，true拦截这种事件
                //设置为true时，意味着拦截长按事件，将不会触发单击事件，设置false时，长按和单击事件都会触发
                clickFlag = false;
                return false;
            }
        });
        return holder;
    }

    protected abstract void bindData(ViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Passes null as data when i is past the end of the list, so bindData must handle a null
        // item.
        bindData(viewHolder, datas != null && datas.size() > i ? datas.get(i) : null, i);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * An inner (non-static) class, so setText(int, int) can read the adapter's context to resolve
     * string ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> sparseArray;

        public ViewHolder(View layoutView) {
            super(layoutView);
            sparseArray = new SparseArray<>();
        }

        @SuppressWarnings("unchecked")
        public <K extends View> K getView(int id) {
            // Caches each view found by id. A null result is stored, but get returns null again,
            // so a missing view is searched for on every call. The cast is unchecked, so a wrong
            // type fails with ClassCastException at the caller.
            View view = sparseArray.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                sparseArray.put(id, view);
            }
            return (K) view;
        }

        public TextView setText(int viewId, int strId) {
            return setText(viewId, context.getResources().getString(strId));
        }

        public void setOnClick(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
        }

        public TextView setText(int viewId, String str) {
            TextView tv = this.getView(viewId);
            tv.setText(str);
            return tv;
        }

    }


    /**
     * 设置条目点击事件监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener_AbsBaseRecyclerViewAdapter onItemClickListener) {
        // Read on every click, so replacing the listener applies to item views that already exist.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置条目长按事件监听
     *
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener_AbsBaseRecyclerViewAdapter onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    //条目点击事件
    private OnItemClickListener_AbsBaseRecyclerViewAdapter onItemClickListener;

    //条目点击事件接口
    public interface OnItemClickListener_AbsBaseRecyclerViewAdapter {
        public void onItemClickListener(View view, int position);
    }

    //条目长按事件
    private OnItemLongClickListener_AbsBaseRecyclerViewAdapter onItemLongClickListener;

    //条目长按事件接口
    public interface OnItemLongClickListener_AbsBaseRecyclerViewAdapter {
        public void onItemLongClickListener(View view, int position);
    }

}
