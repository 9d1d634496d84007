/*
 * One cell of the photo picker grid. Inflation injects a preview image and a selection mark. bind
 * loads a local file into the preview, and setSelected shows or hides the mark.
 */
package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.koushikdutta.ion.Ion;
import com.vellefen.sugarpuzzle.R;

public class PhotoPickView extends RelativeLayout {

    @InjectView(R.id.albumPreview)
    ImageView mAlbumPreview;

    @InjectView(R.id.album_photo_selected)
    ImageView mAlbumSelected;

    public PhotoPickView(Context context) {
        super(context);
        init();
    }

    public PhotoPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    public void bind(String imagePath) {
        // The path is turned into a file URI and decoded at 200 by 200 with centre cropping, and a
        // placeholder shows until it loads.
        Ion.with(mAlbumPreview)
                .placeholder(R.drawable.sc_photo_img)
                .resize(200, 200)
                .centerCrop()
                .load("file://" + imagePath);
    }

    @Override
    public void setSelected(boolean isSelected) {
        mAlbumSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
