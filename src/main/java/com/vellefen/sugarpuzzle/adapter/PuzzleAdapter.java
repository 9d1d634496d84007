/*
 * Pager adapter for puzzle pages. The page count comes from the puzzle name list. Each page gets a
 * fragment whose arguments hold that page's puzzle name, the whole photo path list and the page's
 * own index. currentTemplate picks the fragment type: PuzzleFragment for the magazine template and
 * PuzzleSimpleFragment otherwise.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellefen.sugarpuzzle.PuzzleActivity;
import com.vellefen.sugarpuzzle.PuzzleFragment;
import com.vellefen.sugarpuzzle.PuzzleSimpleFragment;

import java.util.ArrayList;

public class PuzzleAdapter extends  FragmentStatePagerAdapter {

    private ArrayList<String> mPhotoPathList;
    private ArrayList<String> mPuzzleNameList;
    /**
     * Read each time a page is created, so a change affects only pages created after it.
     */
    public int currentTemplate = PuzzleActivity.MAGAZINE_TEMLPATE;

    public int getCurrentTemplate() {
        return currentTemplate;
    }

    public void setCurrentTemplate(int currentTemplate) {
        this.currentTemplate = currentTemplate;
    }

    public PuzzleAdapter(FragmentManager fm) {
        super(fm);
    }

    public ArrayList<String> getmPhotoPathList() {
        return mPhotoPathList;
    }

    public void setmPhotoPathList(ArrayList<String> mPhotoPathList) {
        this.mPhotoPathList = mPhotoPathList;
    }

    public ArrayList<String> getmPuzzleNameList() {
        return mPuzzleNameList;
    }

    public void setmPuzzleNameList(ArrayList<String> mPuzzleName) {
        this.mPuzzleNameList = mPuzzleName;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("puzzleName",mPuzzleNameList.get(position));
        // Every page receives the same list, and a null list is stored as null.
        bundle.putSerializable("photoPath", mPhotoPathList);
        // The index is boxed and stored as a Serializable Integer rather than an int.
        bundle.putSerializable("index", position);
        Fragment fragment;
        if (currentTemplate  == PuzzleActivity.MAGAZINE_TEMLPATE ) {
            fragment = PuzzleFragment.newInstance(bundle);
        } else {
            fragment = PuzzleSimpleFragment.newInstance(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mPuzzleNameList==null?0:mPuzzleNameList.size();
    }
}
