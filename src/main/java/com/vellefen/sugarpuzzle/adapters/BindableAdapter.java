package com.vellefen.sugarpuzzle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.sugarpuzzle.adapter.VellefenBaseAdapter;

import java.util.List;

/**
 * A list adapter that makes a row with newView only when there is none to reuse, and fills every
 * row, new or reused, with bindView.
 */
public abstract class BindableAdapter<T> extends VellefenBaseAdapter<T> {

    private final LayoutInflater inflater;

    public BindableAdapter(Context context, List<T> items) {
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = newView(inflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);
}
