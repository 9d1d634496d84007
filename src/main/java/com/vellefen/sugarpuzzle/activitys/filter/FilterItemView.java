package com.vellefen.sugarpuzzle.activitys.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.sugarpuzzle.R;

/**
 * One preset in the filter strip: its preview and its name, highlighted when it is the chosen one.
 */
public class FilterItemView extends LinearLayout {

    ImageView mFilterPreview;

    TextView mFilterName;

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children exist only once the layout is inflated, so bindTo needs a view inflated from
     * item_filter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFilterPreview = (ImageView) findViewById(R.id.filter_item_preview);
        mFilterName = (TextView) findViewById(R.id.filter_item_name);
    }

    public void bindTo(WLPresetFilter filter, boolean selected) {
        mFilterPreview.setImageBitmap(BitmapCache.getInstance().getBitmap(filter.mPreview));
        mFilterName.setText(filter.mFilterName);
        // Activated, not selected: the grid resets its children's selected state as it lays them out.
        setActivated(selected);
    }
}
