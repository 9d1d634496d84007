/*
 * Makes the launch screen's start button call LaunchPuzzleActivity.beginOnclick, and throws
 * IllegalStateException if the layout has no view with that id. No field is bound, so reset has
 * nothing to clear.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class LaunchPuzzleActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final LaunchPuzzleActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.begin_puzzle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296344' for method 'beginOnclick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.beginOnclick();
        }
      }
    );
  }

  public static void reset(LaunchPuzzleActivity target) {
  }
}
