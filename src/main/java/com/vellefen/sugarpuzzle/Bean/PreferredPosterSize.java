package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

/**
 * Size of a magazine template's poster in pixels; placeholder coordinates are given in it.
 */
public class PreferredPosterSize implements Serializable {

    int width;
    int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "PreferredPosterSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
