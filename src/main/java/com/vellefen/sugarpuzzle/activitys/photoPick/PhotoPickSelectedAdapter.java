package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.adapter.VellefenBaseAdapter;

/**
 * The tray of chosen photos: a PhotoPickSelectedView for each path, whose close button takes the
 * path out of the list (kept by reference, the picker's own selection) and tells the listener.
 */
public class PhotoPickSelectedAdapter extends VellefenBaseAdapter<String> {

    public interface PhotoSelectedChangeListener {
        void onSelectedChange();
    }

    private final Context mContext;
    private PhotoSelectedChangeListener mListener;

    public PhotoPickSelectedAdapter(Context context) {
        mContext = context;
    }

    public void setSelectedChangeListener(PhotoSelectedChangeListener listener) {
        mListener = listener;
    }

    public void remove(String path) {
        items.remove(path);
    }

    /**
     * Cells are as tall as the picker makes each tray row: a third of the screen width less the
     * grid spacing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoPickSelectedView view = (PhotoPickSelectedView) convertView;
        if (view == null) {
            view = (PhotoPickSelectedView) LayoutInflater.from(mContext).inflate(R.layout.item_photo_pick_selected, parent, false);
            int size = WApplication.requestScreenWidth() / 3 - (int) mContext.getResources().getDimension(R.dimen.album_grid_space);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        view.bind(items.get(position), this, mListener);
        return view;
    }
}
