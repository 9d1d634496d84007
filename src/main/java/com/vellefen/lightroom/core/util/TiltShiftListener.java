/*
 * Callback for a tilt-shift change: type, point, clear and blur distances, rotation, aspect ratio.
 */
package com.vellefen.lightroom.core.util;

public interface TiltShiftListener {

    void onChange(int type, float x, float y, float farthestClearAreaDistance,
                  float nearestFullBlurAreaDistance, float tiltShiftRotationAngle,
                  float imageWidthAndHeightRatio);
}
