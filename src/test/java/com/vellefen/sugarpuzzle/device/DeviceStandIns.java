package com.vellefen.sugarpuzzle.device;

import android.hardware.Camera;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's part for runs and tests under Robolectric: the media store stand-in with its sample
 * photos, and a back and a front camera (ShadowDeviceCamera takes the pictures).
 */
public class DeviceStandIns {

    /**
     * Call once per test (or run), before the app queries the media store or opens the camera.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }
}
