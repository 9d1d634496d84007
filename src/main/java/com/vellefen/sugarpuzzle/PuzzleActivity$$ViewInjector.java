/*
 * Binds PuzzleActivity's view fields and click handlers to views found under a source object, and
 * clears those fields again. inject asks the given ButterKnife.Finder for each id in turn, stops
 * with an IllegalStateException at the first id it cannot find, casts the found view to the
 * field's type and, for the eight clickable ids, attaches a listener that forwards to the matching
 * activity method. reset nulls the eleven view fields it set.
 */
package com.vellefen.sugarpuzzle;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellefen.sugarpuzzle.customview.CustomViewPager;
import com.vellefen.sugarpuzzle.customview.FlowLayout;
import com.vellefen.sugarpuzzle.customview.HorizontalListView;

public class PuzzleActivity$$ViewInjector {
  /**
   * Ids are looked up top to bottom, so a missing id leaves every field before it already set and
   * every field after it untouched. One local view variable is reused for each lookup. Each
   * listener captures target, which is declared final so the anonymous classes can use it.
   */
  public static void inject(ButterKnife.Finder finder, final PuzzleActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.puzzlecustomviewpager);
    // A null lookup means the layout under source has no view with this id. The message names the
    // field so the failing binding can be traced.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296385' for field 'mCustomViewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view under this id is not a CustomViewPager, for
    // example if the layout swaps in a plain ViewPager.
    target.mCustomViewPager = (CustomViewPager) view;
    view = finder.findById(source, R.id.pre_puzzle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296384' for field 'mPrePuzzle' and method 'prePuzzleClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPrePuzzle = (ImageView) view;
    // The clicked view passed to onClick is ignored. prePuzzleClick takes no argument, so every
    // click on this view runs the same handler.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.prePuzzleClick();
        }
      });
    view = finder.findById(source, R.id.next_puzzle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296386' for field 'mNextPuzzle' and method 'nextPuzzleClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNextPuzzle = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.nextPuzzleClick();
        }
      });
    view = finder.findById(source, R.id.template_choose_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296390' for field 'mFlowLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mFlowLayout holds the magazine thumbnails, while mTemplateFlowLayout further down is a
    // LinearLayout. The two fields are bound from different ids and must not be confused when
    // editing the layout.
    target.mFlowLayout = (FlowLayout) view;
    view = finder.findById(source, R.id.puzzle_choose_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296393' for field 'mHorizontalListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHorizontalListView = (HorizontalListView) view;
    view = finder.findById(source, R.id.puzzle_choose_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296391' for field 'mSimpleTemplatelayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSimpleTemplatelayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.change_template);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296394' for field 'mChangeTemplate' and method 'changeTemplateClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mChangeTemplate = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.changeTemplateClick();
        }
      });
    view = finder.findById(source, R.id.puzzle_change_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296387' for field 'mTemplateFlowLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTemplateFlowLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.horizontalScrollView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296389' for field 'mHorizontalScrollView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHorizontalScrollView = (HorizontalScrollView) view;
    view = finder.findById(source, R.id.magazine_template);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296395' for field 'mMagazineTemplate' and method 'magazineTemplateClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMagazineTemplate = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.magazineTemplateClick();
        }
      });
    view = finder.findById(source, R.id.simple_template);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296396' for field 'mSimpleTemplate' and method 'simpleTemplateClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSimpleTemplate = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.simpleTemplateClick();
        }
      });
    // back, finish and edid_detail bind only to methods, so their views are kept in no field, and
    // reset has nothing to clear for them.
    view = finder.findById(source, R.id.back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296381' for method 'backClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.backClick();
        }
      });
    view = finder.findById(source, R.id.finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296382' for method 'finishClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.finishClick();
        }
      });
    view = finder.findById(source, R.id.edid_detail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296392' for method 'editDetailClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.editDetailClick();
        }
      });
  }

  /**
   * Drops the eleven view references so the activity no longer holds its views. It does not remove
   * the click listeners set in inject, and it does not touch the three views bound only to
   * methods.
   */
  public static void reset(PuzzleActivity target) {
    target.mCustomViewPager = null;
    target.mPrePuzzle = null;
    target.mNextPuzzle = null;
    target.mFlowLayout = null;
    target.mHorizontalListView = null;
    target.mSimpleTemplatelayout = null;
    target.mChangeTemplate = null;
    target.mTemplateFlowLayout = null;
    target.mHorizontalScrollView = null;
    target.mMagazineTemplate = null;
    target.mSimpleTemplate = null;
  }
}
