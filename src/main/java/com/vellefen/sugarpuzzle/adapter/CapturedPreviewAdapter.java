/*
 * Pager adapter that gives one CapturedPreviewFragment per photo path in the list set through
 * setPhotos. It has zero pages while no list is set.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellefen.sugarpuzzle.fragments.CapturedPreviewFragment;

import java.util.List;

public class CapturedPreviewAdapter extends FragmentStatePagerAdapter {

    private List<String> paths;

    public CapturedPreviewAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only stores the list; a pager that already shows this adapter sees the change after
     * notifyDataSetChanged.
     */
    public void setPhotos(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int i) {

        if (paths == null) {
            return CapturedPreviewFragment.newInstance(null);
        }

        return CapturedPreviewFragment.newInstance(paths.get(i));
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }
}
