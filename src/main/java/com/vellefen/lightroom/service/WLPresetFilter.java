/*
 * A WLFilter subtype that WLPresetFilterStore creates for each preset folder, keyed by folder
 * name.
 */
package com.vellefen.lightroom.service;

import android.content.Context;

import com.vellefen.lightroom.core.WLFilter;

public class WLPresetFilter extends WLFilter {


    private String mFilterId;

    public WLPresetFilter(Context context) {
        super(context);
    }
}
