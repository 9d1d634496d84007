/*
 * List adapter for preset filters. It inflates item_filter rows and has each FilterItemView draw
 * its filter, marking the row whose position equals the stored selected index.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.activitys.filter.FilterItemView;
import com.vellefen.sugarpuzzle.adapters.BindableAdapter;

import java.util.List;

public class FilterAdapter extends BindableAdapter<WLPresetFilter> {
    /**
     * Defaults to 0, so the first filter shows as selected until setSelected is called.
     */
    private int selected;

    public FilterAdapter(Context context, List<WLPresetFilter> presetFilters) {
        super(context, presetFilters);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.item_filter, container, false);
    }

    @Override
    public void bindView(WLPresetFilter item, int position, View view) {
        // The cast needs the root view of item_filter to be a FilterItemView.
        FilterItemView itemView = (FilterItemView) view;
        itemView.bindTo(item, position == getSelected());
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
