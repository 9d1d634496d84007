package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.adapter.VellefenBaseAdapter;

import java.util.List;

/**
 * The picker's photo grid: a square PhotoPickView for each path, marked when the path is in the
 * selection. Both lists are kept by reference, so the activity's changes show after
 * notifyDataSetChanged.
 */
public class PhotoPickGridAdapter extends VellefenBaseAdapter<String> {

    private final Context mContext;
    private List<String> mSelected;

    public PhotoPickGridAdapter(Context context) {
        mContext = context;
    }

    public void setSelected(List<String> selected) {
        mSelected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoPickView view = (PhotoPickView) convertView;
        if (view == null) {
            view = (PhotoPickView) LayoutInflater.from(mContext).inflate(R.layout.item_photo_pick, parent, false);
            int size = WApplication.requestScreenWidth() / 3;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        String path = items.get(position);
        view.bind(path);
        view.setSelected(mSelected != null && mSelected.contains(path));
        return view;
    }
}
