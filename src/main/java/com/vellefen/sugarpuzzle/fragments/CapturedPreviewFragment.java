package com.vellefen.sugarpuzzle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

/**
 * One page of the captured-photo pager: the photo at "path", fitted to the page. A null path shows
 * an empty page.
 */
public class CapturedPreviewFragment extends Fragment {

    private static final String PATH = "path";

    public static CapturedPreviewFragment newInstance(String path) {
        CapturedPreviewFragment fragment = new CapturedPreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getArguments().getString(PATH);
        if (path != null) {
            Ion.with(imageView).load("file://" + path);
        }
        return imageView;
    }
}
