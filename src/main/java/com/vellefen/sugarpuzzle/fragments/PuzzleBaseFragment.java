package com.vellefen.sugarpuzzle.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the puzzle pages. The pager tells a page when it becomes the visible one; the page then
 * loads its heavy content (lazyLoad), and stops that work when it is paged away (onInvisible).
 * It extends the support Fragment directly: the pages declare initListener, initDocument and
 * initPop private.
 */
public abstract class PuzzleBaseFragment extends Fragment {

    /**
     * Whether this page is the one the user sees.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * The pager marks a page visible before its view exists; the page then loads at the end of
     * onActivityCreated itself.
     */
    protected void onVisible() {
        if (getView() != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
