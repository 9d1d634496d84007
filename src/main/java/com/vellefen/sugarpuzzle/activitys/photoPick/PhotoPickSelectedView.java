/*
 * A removable thumbnail of one picked photo. After inflation the image view is injected. bind
 * records the photo path, the owning adapter and the change listener, then loads the file into the
 * image. A tap on the close button removes that path from the adapter, refreshes the adapter and
 * tells the listener. bind must run before the close button is tapped, because remove uses all
 * three stored references.
 */
package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.vellefen.sugarpuzzle.R;

public class PhotoPickSelectedView extends RelativeLayout {

    @InjectView(R.id.photo_pick_selected_image)
    ImageView mImageView;
    private PhotoPickSelectedAdapter mAdapter;
    private String mPhotoPath;
    private PhotoPickSelectedAdapter.PhotoSelectedChangeListener mSelectedChangeListener;

    public PhotoPickSelectedView(Context context) {
        super(context);
        init();
    }

    public PhotoPickSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoPickSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are injected only here, after inflation, so mImageView stays null for an
        // instance that is built in code and never inflated.
        ButterKnife.inject(this);
    }

    public void bind(String photoPath, PhotoPickSelectedAdapter photoPickSelectedAdapter, PhotoPickSelectedAdapter.PhotoSelectedChangeListener mListener) {
        mAdapter = photoPickSelectedAdapter;
        mPhotoPath = photoPath;
        mSelectedChangeListener = mListener;

        Ion.with(mImageView)
                .placeholder(R.drawable.photo_placeholder)
                .resize(200, 200)
                .centerCrop()
                .load("file://" + photoPath);

    }

    @OnClick(R.id.photo_pick_selected_close)
    public void remove() {
        mAdapter.remove(mPhotoPath);
        mAdapter.notifyDataSetChanged();
        mSelectedChangeListener.onSelectedChange();
    }
}
