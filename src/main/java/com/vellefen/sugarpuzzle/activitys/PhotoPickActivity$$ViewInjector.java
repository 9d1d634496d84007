/*
 * Binds the views of PhotoPickActivity's layout to its fields and wires its click handlers. inject
 * looks up each id through the Finder against the given source and throws IllegalStateException as
 * soon as a required view is missing. Otherwise it casts the view, stores it on the target and,
 * for ids that carry a handler, installs an OnClickListener that calls the matching target method.
 * reset nulls the same twelve fields that inject assigns, so the target stops holding the views.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class PhotoPickActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order and the first missing id throws, so the fields before it are
   * already assigned and the later ones are left untouched; target is final because the anonymous
   * listeners below capture it.
   */
  public static void inject(final ButterKnife.Finder finder, final PhotoPickActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.gridView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296368' for field 'mGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is not checked beforehand: if the layout puts a different widget type under this
    // id, a ClassCastException is thrown here rather than the IllegalStateException above.
    target.mGridView = (GridView) view;
    view = finder.findById(source, R.id.btn_album);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296366' for field 'mAlbum' and method 'showAlbumDropdown' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbum = (TextView) view;
    // The listener ignores the clicked view p0 and only forwards the click to the target method,
    // so which view fired it never matters.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showAlbumDropdown();
        }
      });
    view = finder.findById(source, R.id.photo_selected_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296379' for field 'mPhotoSelectedCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoSelectedCount = (TextView) view;
    view = finder.findById(source, R.id.photo_selected_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296373' for field 'mPhotoSelectedBtn' and method 'showSelectedPhotos' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Stored as a plain View with no cast, so any widget type under this id is accepted.
    target.mPhotoSelectedBtn = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showSelectedPhotos();
        }
      });
    view = finder.findById(source, R.id.photo_album);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296372' for field 'mPhotoAlbumBtn' and method 'showAlbum' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoAlbumBtn = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showAlbum();
        }
      });
    // Bound only as a field with no handler; the activity itself animates and resizes it.
    view = finder.findById(source, R.id.photo_selected_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296375' for field 'mSelectedContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSelectedContainer = view;
    view = finder.findById(source, R.id.photo_selected_grid);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296376' for field 'mSelectedPhotoGrid' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSelectedPhotoGrid = (GridView) view;
    view = finder.findById(source, R.id.pick_tips);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296370' for field 'mPickTip' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPickTip = (TextView) view;
    view = finder.findById(source, R.id.btn_next);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296367' for field 'mBtnNext' and method 'nextOnclick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnNext = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.nextOnclick();
        }
      });
    view = finder.findById(source, R.id.photo_album_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296377' for field 'mPhotoAlbumDropdown' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoAlbumDropdown = (FrameLayout) view;
    view = finder.findById(source, R.id.photo_album_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296378' for field 'mAlbumList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAlbumList = (ListView) view;
    view = finder.findById(source, R.id.photo_selected_mask);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296374' for field 'mMask' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMask = (FrameLayout) view;
    // photo_camera is bound only for its click handler and no field receives it, so reset has
    // nothing to clear for this id.
    view = finder.findById(source, R.id.photo_camera);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296371' for method 'openCamera' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.openCamera();
        }
      });
  }

  /**
   * Clears the view references only; listeners installed by inject stay attached to the views, and
   * any target method that reads these fields afterwards sees null.
   */
  public static void reset(PhotoPickActivity target) {
    target.mGridView = null;
    target.mAlbum = null;
    target.mPhotoSelectedCount = null;
    target.mPhotoSelectedBtn = null;
    target.mPhotoAlbumBtn = null;
    target.mSelectedContainer = null;
    target.mSelectedPhotoGrid = null;
    target.mPickTip = null;
    target.mBtnNext = null;
    target.mPhotoAlbumDropdown = null;
    target.mAlbumList = null;
    target.mMask = null;
  }
}
