/*
 * Binds SettingActivity to its layout: it stores the radio_group view in radioGroup and makes
 * top_title_back call backOnClick and about_us call aboutOnClick. Each lookup throws
 * IllegalStateException if its id is absent, so injection stops at the first missing view.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class SettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.radio_group);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296415' for field 'radioGroup' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioGroup = (RadioGroup) view;
    view = finder.findById(source, R.id.top_title_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296459' for method 'backOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener captures target and simply forwards the click, ignoring the view it receives.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.backOnClick();
        }
      });
    view = finder.findById(source, R.id.about_us);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296414' for method 'aboutOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.aboutOnClick();
        }
      });
  }

  /**
   * Only the field is cleared. Click listeners set by inject stay on their views.
   */
  public static void reset(SettingActivity target) {
    target.radioGroup = null;

  }
}
