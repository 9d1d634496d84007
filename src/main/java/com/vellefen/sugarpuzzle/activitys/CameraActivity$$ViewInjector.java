/*
 * Binds CameraActivity's view fields and click handlers from a view source, and clears them again.
 * inject looks up each required id through the Finder, throws IllegalStateException naming the
 * field and handler when a view is missing, casts the view to the field's type, and for five of
 * the seven views attaches a click listener that calls the matching activity method. reset sets
 * all seven view fields to null.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class CameraActivity$$ViewInjector {
  /**
   * A missing view throws at that step, so fields assigned before it stay set and the later ones
   * are never assigned; the single view variable is reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final CameraActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.surfaceView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296329' for field 'mSurfaceView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout puts a different widget type under this id.
    target.mSurfaceView = (SurfaceView) view;
    view = finder.findById(source, R.id.camera);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296332' for field 'mBtnCamera' and method 'takePhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnCamera = (ImageView) view;
    // The anonymous listener uses target, which is why that parameter is final; the clicked view
    // p0 is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.takePhoto();
        }
      });
    view = finder.findById(source, R.id.close);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296333' for field 'mBtnClose' and method 'close' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnClose = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.close();
        }
      });
    view = finder.findById(source, R.id.camera_flash);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296327' for field 'mBtnFlash' and method 'switchFlashMode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnFlash = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.switchFlashMode();
        }
      });
    view = finder.findById(source, R.id.camera_switch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296328' for field 'mBtnSwitch' and method 'switchCamera' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mBtnSwitch is declared as a plain View, so no cast is made and any widget type works for
    // this id.
    target.mBtnSwitch = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.switchCamera();
        }
      });
    view = finder.findById(source, R.id.camera_conainer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296325' for field 'mCameraContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCameraContainer = (RelativeLayout) view;
    view = finder.findById(source, R.id.captured_photos);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296331' for field 'mBtnCaptured' and method 'showCapturedPhotos' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnCaptured = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showCapturedPhotos();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners attached in inject are not removed here.
   */
  public static void reset(CameraActivity target) {
    target.mSurfaceView = null;
    target.mBtnCamera = null;
    target.mBtnClose = null;
    target.mBtnFlash = null;
    target.mBtnSwitch = null;
    target.mCameraContainer = null;
    target.mBtnCaptured = null;
  }
}
