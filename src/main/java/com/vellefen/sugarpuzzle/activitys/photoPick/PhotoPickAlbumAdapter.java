/*
 * Adapter for the album dropdown: setAlbum hands over the ordered album names and a map from each
 * name to its photo paths. getView builds one row per name, showing the name, the size of its list
 * and a cover taken from the list's first path. Rows are reused through convertView.
 */
package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.vellefen.sugarpuzzle.R;

import java.util.List;
import java.util.Map;

/**
 * The album dropdown: each album's name, cover (its newest photo) and photo count, in the order
 * of the name list, whose first entry is "all photos".
 */
public class PhotoPickAlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mNames;
    private Map<String, List<String>> mPhotos;

    public PhotoPickAlbumAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both are kept by reference, not copied, so the rows follow later changes after
     * notifyDataSetChanged.
     */
    public void setAlbum(List<String> names, Map<String, List<String>> photos) {
        mNames = names;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        // Zero rows until setAlbum is called.
        return mNames == null ? 0 : mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, parent, false);
        }
        String name = mNames.get(position);
        // Each name is expected to be a key of the map.
        List<String> photos = mPhotos.get(name);
        ((TextView) view.findViewById(R.id.album_name)).setText(name);
        ((TextView) view.findViewById(R.id.album_count)).setText(String.valueOf(photos.size()));
        ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
        // An empty album has no path to load, so it shows the placeholder drawable directly.
        if (photos.isEmpty()) {
            cover.setImageResource(R.drawable.sc_photo_img);
        } else {
            Ion.with(cover)
                    .placeholder(R.drawable.sc_photo_img)
                    .resize(100, 100)
                    .centerCrop()
                    .load("file://" + photos.get(0));
        }
        return view;
    }
}
