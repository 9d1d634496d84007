/*
 * Binds PhotoPickSelectedView to its layout. inject looks up the image view and the close button
 * in source through the finder and stores the image view in mImageView. It makes a click on the
 * close button call target.remove(). If a view of either id is missing, binding stops with an
 * IllegalStateException. reset clears the stored image view.
 */
package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class PhotoPickSelectedView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PhotoPickSelectedView target, Object source) {
        View view;
        view = finder.findById(source, R.id.photo_pick_selected_image);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296435' for field 'mImageView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImageView = (ImageView) view;

        view = finder.findById(source, R.id.photo_pick_selected_close);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296436' for method 'remove' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View p0) {
                target.remove();
            }
        });
    }

    public static void reset(PhotoPickSelectedView target) {
        target.mImageView = null;
    }

}
