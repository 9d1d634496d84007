package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

/**
 * Aspect ratio of a simple layout, as width to height (for example 1 to 1).
 */
public class PreferredAspectRatioBean implements Serializable {

    float width;
    float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "PreferredAspectRatioBean{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
