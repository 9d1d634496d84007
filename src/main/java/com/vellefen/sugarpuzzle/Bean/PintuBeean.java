/*
 * Top-level serializable pair of a preferred aspect ratio and the root SlicerBean of a layout.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

public class PintuBeean implements Serializable {

    /**
     * Both fields are public, so they can be read directly or through the accessors below, whose
     * m-prefixed names differ from the field names; toString also prints the m-prefixed labels.
     */
    public PreferredAspectRatioBean preferredAspectRatio;

    public SlicerBean slicer;

    public PreferredAspectRatioBean getmPreferredAspectRatioBean() {
        return preferredAspectRatio;
    }

    public void setmPreferredAspectRatioBean(PreferredAspectRatioBean mPreferredAspectRatioBean) {
        this.preferredAspectRatio = mPreferredAspectRatioBean;
    }

    public SlicerBean getmSlicerBean() {
        return slicer;
    }

    public void setmSlicerBean(SlicerBean mSlicerBean) {
        this.slicer = mSlicerBean;
    }

    @Override
    public String toString() {
        return "PintuBeean{" +
                "mPreferredAspectRatioBean=" + preferredAspectRatio +
                ", mSlicerBean=" + slicer +
                '}';
    }
}
