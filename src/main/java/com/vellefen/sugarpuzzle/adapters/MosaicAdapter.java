/*
 * Shows one square cell per item string in an adapter view, reusing recycled views. Any item other
 * than "Normal" is loaded from the bitmap cache under the mosaic folder and shown as a 60dp
 * thumbnail background, while "Normal" gets no background. Every cell then gets press_bg as its
 * foreground image.
 */
package com.vellefen.sugarpuzzle.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.lightroom.BitmapCache;
import com.vellefen.sugarpuzzle.PhotoMosaicStore;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.adapter.VellefenBaseAdapter;
import com.vellefen.sugarpuzzle.utils.Util;

import java.util.List;

public class MosaicAdapter extends VellefenBaseAdapter<String> {
    public final static int DIP_60 = Util.dip2px(60);
    public MosaicAdapter(final List<String> mItems) {
        setItems(mItems);
    }
    public final static String NORMAL = "Normal";
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the root of item_mosaic is an ImageView, because the inflated root
        // itself is used as the cell.
        ImageView imageView = (ImageView) convertView;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mosaic, parent, false);
            imageView = (ImageView) convertView;
        }
        String mosaic = getItem(position);
        if (!NORMAL.equals(mosaic)) {
            // The cache key is the mosaic folder, a slash, then the item name, so an item "a.png"
            // is looked up as MOSAIC_PATH/a.png.
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(PhotoMosaicStore.getInstance().MOSAIC_PATH + "/" +getItem(position));
            // extractThumbnail scales and center-crops the bitmap to a DIP_60 x DIP_60 square.
            imageView.setBackgroundDrawable(new BitmapDrawable(parent.getResources(), ThumbnailUtils.extractThumbnail(bitmap, DIP_60, DIP_60)));
        } else {
            // A recycled view may still hold another item's thumbnail, so the "Normal" cell must
            // clear its background explicitly.
            imageView.setBackgroundDrawable(null);
        }
        imageView.setImageResource(R.drawable.press_bg);

        return convertView;
    }
}
