/*
 * Plain mutable integer rectangle of x, y, width and height, which SlicerBean creates for each
 * computed piece of a layout.
 */
package com.vellefen.sugarpuzzle.Bean;

public class PicInfo {
    int pic_x;
    int pic_y;
    int pic_width;
    int pic_height;

    /**
     * Arguments come in x, y, width, height order even though the body assigns them in reverse;
     * the assignment order has no effect.
     */
    public PicInfo( int pic_x , int pic_y , int pic_width , int pic_height) {
        this.pic_height = pic_height;
        this.pic_width = pic_width;
        this.pic_y = pic_y;
        this.pic_x = pic_x;
    }

    public int getPic_height() {
        return pic_height;
    }

    public void setPic_height(int pic_height) {
        this.pic_height = pic_height;
    }

    public int getPic_width() {
        return pic_width;
    }

    public void setPic_width(int pic_width) {
        this.pic_width = pic_width;
    }

    public int getPic_y() {
        return pic_y;
    }

    public void setPic_y(int pic_y) {
        this.pic_y = pic_y;
    }

    public int getPic_x() {
        return pic_x;
    }

    public void setPic_x(int pic_x) {
        this.pic_x = pic_x;
    }

}
