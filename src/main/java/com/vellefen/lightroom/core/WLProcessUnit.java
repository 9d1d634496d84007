package com.vellefen.lightroom.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One processing step: the filter class to build (fully qualified name), the setters to call on
 * it (filterMap: method name to value), up to two texture images (paths) and the degree the caller
 * applies. Stored as JSON in the documents' snapshots, so after a round trip the map's numbers
 * come back as Double and its arrays as lists.
 */
public class WLProcessUnit implements Serializable {
    private int type;
    private String filterName;
    private String texturePath1;
    private String texturePath2;
    private HashMap<String, Object> filterMap;
    private float degree;
    /** BlurInfo.persistent() JSON of a tilt-shift step. */
    private String bak;

    public WLProcessUnit() {
    }

    public WLProcessUnit(int type) {
        this.type = type;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getTexturePath1() {
        return texturePath1;
    }

    public void setTexturePath1(String texturePath1) {
        this.texturePath1 = texturePath1;
    }

    public String getTexturePath2() {
        return texturePath2;
    }

    public void setTexturePath2(String texturePath2) {
        this.texturePath2 = texturePath2;
    }

    public HashMap<String, Object> getFilterMap() {
        return filterMap;
    }

    public void setFilterMap(HashMap<String, Object> filterMap) {
        this.filterMap = filterMap;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public String getBak() {
        return bak;
    }
}
