/*
 * Base adapter for AdapterView lists that holds one list of items and one row layout. getView
 * inflates the layout only when no recycled row is passed, caches a ViewHolder in the row's tag
 * and hands each item to the subclass's bindData. Each mutator changes the list and then calls
 * notifyDataSetChanged so the list redraws. ViewHolder caches findViewById results per id so
 * repeated binds skip the view-tree search.
 */
package com.talraria.talraria.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    /**
     * Size of the most recent batch passed to addDatas, including through setDatas. For example,
     * it is 20 after adding 20 items, whatever the total count is.
     */
    private int lastDataCount;

    public int getLastDataCount() {
        return lastDataCount;
    }

    protected Context context;
    private List<T> datas;
    private LayoutInflater inflater;
    private int layoutId;

    public AbsBaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        datas = new ArrayList<>();
    }

    protected void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Locks on the item list, but addDatas and removeAllDatas do not lock when called directly, so
     * this only serialises setDatas calls. If the argument is the list returned by getDatas, the
     * clear empties it first and the adapter ends up empty.
     */
    public void setDatas(List<T> datas) {
        synchronized (this.datas) {
            this.removeAllDatas();
            this.addDatas(datas);
        }
    }


    /**
     * A null list throws NullPointerException at size() before anything is added.
     */
    public void addDatas(List<T> datas) {
        lastDataCount = datas.size();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void removeAllDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes count items from the front or the back. A count above getCount() clears everything,
     * so 5 with 3 items empties the list. A count of 0 or less removes nothing but still notifies.
     */
    public void removeData(boolean isStart, int count) {
        if (count > getCount()) {
            removeAllDatas();
        } else {
            for (int i = 0; i < count; i++) {
                if (isStart) {
                    datas.remove(0);
                } else {
                    datas.remove(datas.size() - 1);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first element that equals data. The break also stops the loop from indexing
     * past the list, which shrank by one.
     */
    public void removeData(T data) {
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            if (datas.get(i).equals(data)) {
                removeData(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    public static class ViewHolder {
        private SparseArray<View> sparseArray;
        private View layoutView;

        public ViewHolder(View layoutView) {
            sparseArray = new SparseArray<>();
            this.layoutView = layoutView;
        }

        @SuppressWarnings("unchecked")
        public <K extends View> K getView(int id) {
            View view = sparseArray.get(id);
            if (view == null) {
                view = layoutView.findViewById(id);
                sparseArray.put(id, view);
            }
            return (K) view;
        }

        public TextView setText(int viewId, int strId) {
            return setText(viewId, layoutView.getContext().getResources().getString(strId));
        }

        public void setOnClick(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
        }

        public TextView setText(int viewId, String str) {
            // Throws ClassCastException if viewId is not a TextView.
            TextView tv = this.getView(viewId);
            tv.setText(str);
            return tv;
        }

        public void setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
        }

    }

    /**
     * When Android passes a recycled row, the cached holder comes from its tag, and the row may
     * still show an earlier item. So bindData must set every view it uses.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        bindData(viewHolder, datas.get(position), position);
        return convertView;
    }

    protected abstract void bindData(ViewHolder viewHolder, T data, int position);
}
