/*
 * Holds the list rows for list screens. Rows are appended through notifyDataChanged, which also
 * creates the backing list on first use, records page numbers and refreshes the list. getView
 * inflates the row layout given by resource and stores a subclass-built view holder as a tag.
 * setViewContent then fills the row from that holder. The two notifyDataChanged overloads are
 * synchronized on the adapter; the other mutators are not.
 */
package com.lanrevik.swimmingpool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

public abstract class BaseListAdapter<T extends Node> extends BaseAdapter {
    protected Activity activity;
    protected LayoutInflater inflater;
    protected int resource;
    /**
     * Stays null until the first notifyDataChanged call. getCount, isEmpty, clear and index handle
     * null, but add, addAll, getItem, removeItemByIndex and getData need the list to exist.
     */
    protected List<T> data;
    protected int page = 1;// 页索引
    protected int sumpage = 1;

    public BaseListAdapter(Activity activity, int resource) {
        this.activity = activity;
        this.resource = resource;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Visible rows are redrawn, but recycled views keep the holder built for the layout they were
     * inflated from.
     */
    public void changeItemLayout(int resource) {
        this.resource = resource;
        notifyDataSetChanged();
    }

    protected abstract void setViewContent(View view, T object, int position,
                                           Object viewHold);


    public void add(T object) {
        data.add(object);
    }

    public void addAll(Collection<T> objects) {
        data.addAll(objects);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param convertView 复用视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object viewHold;
        // A recycled view with id no_data_lay was not inflated from resource and carries no
        // holder, so it is replaced rather than reused.
        if (convertView == null||convertView.getId() == R.id.no_data_lay) {
            convertView = inflater.inflate(resource, null);
            viewHold = setupViewHold(convertView);
            // The holder is keyed by a resource id, so it does not clash with a plain setTag
            // value.
            convertView.setTag(R.id.item_tag_viewhold, viewHold);
        } else {
            viewHold = convertView.getTag(R.id.item_tag_viewhold);
        }
        final T object = getItem(position);
        setViewContent(convertView, object, position, viewHold);
        return convertView;
    }

    protected abstract Object setupViewHold(View convertView);

    /**
     * Appends instead of replacing, and casts each element to T without checking it. page and
     * sumpage are updated even when objects is null, but the list is refreshed only for a non-null
     * collection.
     */
    public synchronized void notifyDataChanged(Collection<? extends Node> objects,
                                               int page, int sumpage) {
        this.page = page;
        this.sumpage = sumpage;
        if (this.data == null) {
            this.data = new ArrayList<T>();
        }
        if (objects != null) {
            for (Node object : objects) {
                data.add((T) object);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Works like the three-argument overload but leaves page and sumpage unchanged.
     */
    public synchronized void notifyDataChanged(Collection<? extends Node> objects) {
        if (this.data == null) {
            this.data = new ArrayList<T>();
        }
        if (objects != null) {
            for (Node object : objects) {
                data.add((T) object);
            }
            notifyDataSetChanged();
        }
    }

    public void setCurrenPage(int page) {
        this.page = page;
    }

    public int getCurrenPage() {
        return page;
    }

    public void setSumPage(int sumpage) {
        this.sumpage = sumpage;
    }

    public int getSumPage() {
        return sumpage;
    }

    /**
     * Does not refresh the list view; callers such as reloadata call notifyDataSetChanged
     * themselves.
     */
    public void clear() {
        if (data != null)
            data.clear();
    }

    public int index(Object object) {
        if (data != null) {
            return data.indexOf(object);
        } else {
            return -1;
        }
    }

    public void removeItem(Object object) {
        // Both contains and remove match by equals, and only the first matching element is
        // removed.
        if (data != null && data.contains(object)) {
            data.remove(object);
            notifyDataSetChanged();
        }
    }

    public void removeItemByIndex(int index) {
        // For example, with 3 items, index 3 or -1 is ignored without refreshing the list.
        if (index >= 0 && index < data.size()) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public List<T> getData(int dataCount) {
        // For example, 7 items and a dataCount of 10 give a new list of 7; the adapter's own list
        // is never handed out.
        int nCount = Math.min(data.size(), dataCount);
        ArrayList<T> newResult = new ArrayList<T>();
        for (int i = 0; i < nCount; i++) {
            newResult.add(data.get(i));
        }
        return newResult;
    }
}
