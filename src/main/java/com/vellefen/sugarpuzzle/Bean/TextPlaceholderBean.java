package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

/**
 * One editable text of a template: its box (centre and size in poster pixels, rotation in
 * degrees), the text, its colour as "#RRGGBB" and its alignment (0 left, 1 centre, 2 right).
 */
public class TextPlaceholderBean implements Serializable {

    String text;
    String textColor;
    int textAlignment;
    int height;
    int width;
    int rotationAngle;
    CenterBean center;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public CenterBean getCenter() {
        return center;
    }

    @Override
    public String toString() {
        return "TextPlaceholderBean{" +
                "text='" + text + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", rotationAngle=" + rotationAngle +
                ", center=" + center +
                '}';
    }
}
