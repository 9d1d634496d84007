/*
 * Binds PhotoPickView to its layout. inject finds the preview image and the selected-mark image in
 * source through the finder and stores them in mAlbumPreview and mAlbumSelected. It throws
 * IllegalStateException if either id is missing. reset sets both fields back to null.
 */
package com.vellefen.sugarpuzzle.activitys.photoPick;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class PhotoPickView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PhotoPickView target, Object source) {
        View view;
        view = finder.findById(source, R.id.albumPreview);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296432' for field 'mAlbumPreview' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mAlbumPreview = (ImageView) view;

        view = finder.findById(source, R.id.album_photo_selected);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296433' for field 'mAlbumSelected' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mAlbumSelected = (ImageView) view;
    }

    /**
     * After reset, bind or setSelected on the target would hit null fields until inject runs
     * again.
     */
    public static void reset(PhotoPickView target) {
        target.mAlbumPreview = null;
        target.mAlbumSelected = null;
    }

}
