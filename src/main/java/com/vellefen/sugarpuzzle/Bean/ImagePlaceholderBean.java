/*
 * Holds one image slot of a template: a preferred filter identifier, a mask image name, a stacking
 * order, a size, a rotation and a center point, each with a getter and setter pair. It is
 * Serializable so it can travel inside the TemplateBean that lists these slots, and any non-null
 * CenterBean it references must also be Serializable for that to work.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

public class ImagePlaceholderBean implements Serializable {

        String preferredPresetFilterIdentifier;
        String maskImageName;
        int zIndex;
        int height;
        int width;
        int rotationAngle;
        /**
         * Stays null until setCenter is called, and getCenter returns the reference as stored.
         */
        CenterBean center;

        /**
         * Removes every occurrence of the prefix, so "com.vellefen.lightroom.filter.General.X"
         * becomes "X". Throws NullPointerException when the identifier was never set.
         */
        public String getPreferredPresetFilterIdentifier() {
                return preferredPresetFilterIdentifier.replace( "com.vellefen.lightroom.filter.General." , "");
        }

        public void setPreferredPresetFilterIdentifier(String preferredPresetFilterIdentifier) {
                this.preferredPresetFilterIdentifier = preferredPresetFilterIdentifier;
        }

        public String getMaskImageName() {
                return maskImageName;
        }

        public void setMaskImageName(String maskImageName) {
                this.maskImageName = maskImageName;
        }

        /**
         * Accessor names keep a lowercase z after get and set, so callers must spell them
         * getzIndex and setzIndex.
         */
        public int getzIndex() {
                return zIndex;
        }

        public void setzIndex(int zIndex) {
                this.zIndex = zIndex;
        }

        public int getHeight() {
                return height;
        }

        public void setHeight(int height) {
                this.height = height;
        }

        public int getWidth() {
                return width;
        }

        public void setWidth(int width) {
                this.width = width;
        }

        public int getRotationAngle() {
                return rotationAngle;
        }

        public void setRotationAngle(int rotationAngle) {
                this.rotationAngle = rotationAngle;
        }

        public CenterBean getCenter() {
                return center;
        }

        public void setCenter(CenterBean center) {
                this.center = center;
        }

        @Override
        public String toString() {
                // Leaves out the filter identifier and the mask image name, so logged output shows
                // only geometry; center is printed through its own toString and shows null when
                // unset.
                return "ImagePlaceholderBean{" +
                        "zIndex=" + zIndex +
                        ", height=" + height +
                        ", width=" + width +
                        ", rotationAngle=" + rotationAngle +
                        ", center=" + center +
                        '}';
        }
}
