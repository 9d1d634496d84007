/*
 * Holds shared string keys: a document path key and two adjustment filter keys.
 */
package com.vellefen.lightroom.service;

public class WLConstant {

    public static final String WL_DOCUMENT_PATH = "WL_DOCUMENT_PATH";

    public static class ADJUST_FILTER
    {
        public final static String FILTER_DEGREE = "filterDegree";
        public static final String TILE_SHIFT = "tiltShift";
    }
}
