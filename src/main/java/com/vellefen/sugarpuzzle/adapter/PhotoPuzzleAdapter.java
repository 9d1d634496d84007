/*
 * Adapter for a row of puzzle layout icons. Each item string is turned into the name of a selector
 * drawable, which is looked up by name and shown. The icon at position mSelected is marked
 * selected. When isFilePath is true no image is set, and only the selected state is updated.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;

import java.lang.ref.WeakReference;

public class PhotoPuzzleAdapter extends VellefenBaseAdapter<String> {


    boolean isFilePath = false;
    /**
     * Position of the highlighted icon; a change takes effect on the next getView.
     */
    public int mSelected = 0;
    private WeakReference<ViewHolder> preViewHolder;

    public boolean isFilePath() {
        return isFilePath;
    }

    public void setFilePath(boolean isFilePath) {
        this.isFilePath = isFilePath;

    }

    public WeakReference<ViewHolder> getPreViewHolder() {
        return preViewHolder;
    }

    public void setPreViewHolder(WeakReference<ViewHolder> preViewHolder) {
        this.preViewHolder = preViewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_puzzle_item, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.filter_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String drawableName = items.get(position);
        // Drops the last five characters and adds "_selector", so "abcdefgh" becomes
        // "abc_selector". An item shorter than five characters throws
        // StringIndexOutOfBoundsException.
        drawableName = drawableName.substring(0, drawableName.length() - 5);
        drawableName += "_selector";
        if (!isFilePath)
            viewHolder.imageView.setImageResource(getDrawableId(WApplication.getContext(), drawableName));
        viewHolder.imageView.setSelected(mSelected == position);

        return convertView;
    }

    static public int getDrawableId(Context context, String name) {
        // Returns 0 when no drawable of that name exists in the package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static class ViewHolder {
        public ImageView imageView;
    }
}
