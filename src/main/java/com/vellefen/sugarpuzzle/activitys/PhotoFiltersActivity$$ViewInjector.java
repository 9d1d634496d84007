/*
 * Binds the views of PhotoFiltersActivity into its fields and wires three click handlers. inject
 * looks up each view by id through the given finder on source, stops with an error if one is
 * missing, casts it to the field's type and stores it on target. The quit, show and ok image views
 * also get click listeners that call back into target. reset only nulls those same fields.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class PhotoFiltersActivity$$ViewInjector {
  /**
   * Each lookup reuses the one local view variable, so every step must finish its check, cast and
   * listener before the next findById overwrites it. The target parameter is final because the
   * anonymous listeners capture it. If a view's class differs from the field type, the cast throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PhotoFiltersActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.photo_filter_container);
    // A null lookup means the layout lacks this id. Throwing here stops binding partway, so the
    // fields after this one stay unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296350' for field 'mPhotoFilterContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhotoFilterContainer = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.filtered_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296351' for field 'mFilteredPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFilteredPhoto = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.filter_quit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296353' for field 'mFilterQuit' and method 'quit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFilterQuit = (android.widget.ImageView) view;
    // The click is forwarded to target.quit() and the clicked view argument is ignored. The same
    // pattern follows for showFilters and ok.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.quit();
        }
      });
    view = finder.findById(source, R.id.filter_show);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296354' for field 'mFilterShow' and method 'showFilters' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFilterShow = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showFilters();
        }
      });
    view = finder.findById(source, R.id.filter_ok);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296355' for field 'mFilterOk' and method 'ok' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFilterOk = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.ok();
        }
      });
    // The bottom bar and the button container are bound as plain ViewGroup, so any layout group
    // type works for them under these ids.
    view = finder.findById(source, R.id.filter_bottom);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296352' for field 'mBtnBottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnBottom = (android.view.ViewGroup) view;
    view = finder.findById(source, R.id.filter_btn_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296356' for field 'mFilterContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFilterContainer = (android.view.ViewGroup) view;
    view = finder.findById(source, R.id.filter_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296358' for field 'mFilterList' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The list is cast to the app's own horizontal list class, so the layout must use that class
    // under this id.
    target.mFilterList = (com.vellefen.sugarpuzzle.customview.SimpleHorizontalListView) view;
    view = finder.findById(source, R.id.filter_light_seek);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296360' for field 'mLightSeekBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLightSeekBar = (android.widget.SeekBar) view;
    view = finder.findById(source, R.id.filter_color_seek);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296362' for field 'mColorSeekBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mColorSeekBar = (android.widget.SeekBar) view;
    view = finder.findById(source, R.id.filter_skin_seek);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296364' for field 'mSkinSeekBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSkinSeekBar = (android.widget.SeekBar) view;
  }

  /**
   * Sets all eleven bound fields back to null. Click listeners attached in inject stay on their
   * views, and each still holds its captured reference to target.
   */
  public static void reset(PhotoFiltersActivity target) {
    target.mPhotoFilterContainer = null;
    target.mFilteredPhoto = null;
    target.mFilterQuit = null;
    target.mFilterShow = null;
    target.mFilterOk = null;
    target.mBtnBottom = null;
    target.mFilterContainer = null;
    target.mFilterList = null;
    target.mLightSeekBar = null;
    target.mColorSeekBar = null;
    target.mSkinSeekBar = null;
  }
}
