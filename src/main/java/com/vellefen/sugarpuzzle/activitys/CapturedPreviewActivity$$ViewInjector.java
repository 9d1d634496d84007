/*
 * Binds CapturedPreviewActivity's pager field and its back and delete click handlers. inject
 * throws IllegalStateException when a required view is missing, and reset clears the pager field.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class CapturedPreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CapturedPreviewActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.preview_viewpager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296334' for field 'mPreviewViewpager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPreviewViewpager = (ViewPager) view;
    // The back and delete views are looked up only to attach listeners and are not stored, which
    // is why reset has a single field to clear.
    view = finder.findById(source, R.id.captured_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296335' for method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findById(source, R.id.captured_delete);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296336' for method 'delete' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.delete();
        }
      });
  }

  public static void reset(CapturedPreviewActivity target) {
    target.mPreviewViewpager = null;
  }
}
