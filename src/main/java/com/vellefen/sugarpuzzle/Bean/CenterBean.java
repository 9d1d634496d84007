package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

/**
 * Centre of a template placeholder, in poster pixels. Floats, so a template may give decimals.
 */
public class CenterBean implements Serializable {

    float x;
    float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "CenterBean{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
