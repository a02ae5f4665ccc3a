/*
 * Backs a list view with a list of T that is shared with whoever first passed it in. The list
 * grows through addListData and addItem and shrinks through deleteItem and clear, and each change
 * calls notifyDataSetChanged so the view redraws. getView inflates itemViewId only when no
 * recycled row is offered and wraps a new row in a ViewHolder. A recycled row's holder is read
 * back from its tag, and all binding is left to the subclass's getConverView.
 */
package com.tortelix.statistic.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortelix.statistic.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout. Subclasses bind a row in getConverView. The first list given
 * to addListData is adopted, not copied, so a caller that adds to its own list only needs
 * notifyDataSetChanged afterwards.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final int itemViewId;
    /**
     * Stays null until the first addListData or addItem; getCount reports 0 for null.
     */
    private List<T> list;

    public BaseListAdapter(Activity activity, int itemViewId) {
        this.activity = activity;
        this.itemViewId = itemViewId;
    }

    protected abstract void getConverView(int position, ViewHolder holder, T item);

    public Activity getActivity() {
        return activity;
    }

    public void addListData(List<T> data) {
        if (data == null) {
            return;
        }
        if (list == null) {
            list = data;
        } else if (list != data) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(position, item);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void deleteItem(T item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when anything before it is inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view attaches rows itself; parent is given
            // only so the item layout's size params are applied.
            convertView = activity.getLayoutInflater().inflate(itemViewId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        getConverView(position, holder, getItem(position));
        return convertView;
    }
}
