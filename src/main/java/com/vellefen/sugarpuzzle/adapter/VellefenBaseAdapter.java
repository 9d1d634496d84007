package com.vellefen.sugarpuzzle.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list of items. setItems keeps the caller's list, not a copy, so changes to
 * it show after notifyDataSetChanged. Subclasses make the views.
 */
public abstract class VellefenBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
