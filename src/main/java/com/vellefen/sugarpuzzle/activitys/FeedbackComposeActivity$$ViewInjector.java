/*
 * Binds the feedback screen's container, back icon, send button and text input into
 * FeedbackComposeActivity's fields, and makes the back icon call back() and the send button call
 * sendNote(). inject looks up each id in order through the finder and throws IllegalStateException
 * at the first one missing, so fields after it stay unset. reset sets all four fields back to
 * null.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.R;

public class FeedbackComposeActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final FeedbackComposeActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.feedback_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296337' for field 'mContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContainer = view;
    view = finder.findById(source, R.id.title_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296338' for field 'mTitle_back' and method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle_back = (android.widget.ImageView) view;
    // Each listener captures the final target, so a click calls the activity's method directly and
    // ignores the clicked view.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.back();
        }
      }
    );
    view = finder.findById(source, R.id.feedback_send);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296339' for field 'mSend' and method 'sendNote' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSend = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.sendNote();
        }
      }
    );
    view = finder.findById(source, R.id.feedback_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296340' for field 'mInput' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mInput = (android.widget.EditText) view;
  }

  public static void reset(FeedbackComposeActivity target) {
    target.mContainer = null;
    target.mTitle_back = null;
    target.mSend = null;
    target.mInput = null;
  }
}
