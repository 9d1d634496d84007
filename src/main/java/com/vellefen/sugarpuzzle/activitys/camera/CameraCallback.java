/*
 * One Camera is opened lazily by openCamera, which onResume, isSupportedFlashMode and switchCamera
 * go through, and is released by releaseCamera on pause or switch. The preview starts only once
 * both the camera and the surface holder exist, so whichever of openCamera and surfaceCreated
 * comes second starts it. The chosen facing and flash mode are kept in fields and applied on each
 * open. Taken pictures are saved on a worker thread, which reports to the caller's Handler.
 */
package com.vellefen.sugarpuzzle.activitys.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellefen.core.utils.LogUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.activitys.CameraActivity;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.manager.ImageStorage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera behind CameraActivity's preview: opens and releases it with the activity, shows the
 * preview on the surface, switches between back and front, applies the flash mode, focuses where
 * the preview is tapped and saves a taken picture to Constant.IMAGE_OUTPUT_FOLDER and the media
 * store.
 */
public class CameraCallback implements SurfaceHolder.Callback {

    /**
     * The order must match the indices CameraActivity passes to SetFlashMode.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
    /**
     * Side of the focus square around the tap, in preview pixels, before it is mapped to driver
     * coordinates.
     */
    private static final int FOCUS_SIZE = 200;

    private final Activity mActivity;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Read only when the camera is next opened, which is why switchCamera reopens it.
     */
    private boolean mFront;
    private int mFlashMode;
    /**
     * The angle given to setDisplayOrientation, reused by autoFocus to turn tap points back into
     * sensor coordinates.
     */
    private int mDisplayOrientation;
    /**
     * Created on the first tap and moved to each later tap.
     */
    private View mFocusMarker;

    public CameraCallback(Activity activity) {
        mActivity = activity;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens the camera if it is not open yet, so it throws when the camera cannot be opened.
     */
    public boolean isSupportedFlashMode() {
        List<String> modes = openCamera().getParameters().getSupportedFlashModes();
        // A camera listing no flash modes, or none that includes "on", counts as having no flash.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    /**
     * 0 auto, 1 on, 2 off, as in CameraActivity.
     */
    public void SetFlashMode(int flashMode) {
        mFlashMode = flashMode;
        // With the camera closed the mode is only stored; openCamera applies it on the next open.
        if (mCamera != null) {
            applyFlashMode();
        }
    }

    public void onResume() {
        try {
            // Camera.open throws RuntimeException when the camera is busy or not allowed; it is
            // logged and mCamera stays null, so autoFocus does nothing and takePicture reports
            // failure.
            openCamera();
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
    }

    public void onPause() {
        releaseCamera();
    }

    public void switchCamera(boolean front) {
        mFront = front;
        // Releasing first is needed because openCamera opens a camera only while mCamera is null.
        releaseCamera();
        onResume();
    }

    /**
     * Focuses on the tapped point of the preview and shows a marker there in the container until
     * the focus is done.
     */
    public void autoFocus(RelativeLayout container, MotionEvent event) {
        if (mCamera == null) {
            return;
        }
        View preview = container.findViewById(R.id.surfaceView);
        Camera.Parameters parameters = mCamera.getParameters();
        // A device with no focus areas skips the mapping but still shows the marker and runs
        // autofocus.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Preview coordinates to the driver's -1000..1000 square, undoing the display rotation.
            Matrix matrix = new Matrix();
            matrix.postRotate(mDisplayOrientation);
            // The forward matrix maps driver coordinates onto the view: with a 1080-wide preview
            // and no rotation, x = -1000 scales to -540 and the translate makes it 0, the left
            // edge.
            matrix.postScale(preview.getWidth() / 2000f, preview.getHeight() / 2000f);
            matrix.postTranslate(preview.getWidth() / 2f, preview.getHeight() / 2f);
            // Inverted in place, so it now maps tap points to driver coordinates; a tap at (540,
            // 960) on a 1080x1920 preview maps to (0, 0).
            matrix.invert(matrix);
            // FOCUS_SIZE / 2 is the integer 100, so the square spans 200 pixels around the tap.
            RectF area = new RectF(event.getX() - FOCUS_SIZE / 2, event.getY() - FOCUS_SIZE / 2,
                    event.getX() + FOCUS_SIZE / 2, event.getY() + FOCUS_SIZE / 2);
            // mapRect gives the bounding box of the rotated square, so left stays below right
            // after rotation.
            matrix.mapRect(area);
            // Near an edge the square spills out of range: a tap at x = 10 gives left -90, which
            // maps to (-90 - 540) / 0.54, about -1167, and clamps to -1000, the lowest value the
            // driver accepts.
            Rect focus = new Rect(clamp(area.left), clamp(area.top), clamp(area.right), clamp(area.bottom));
            // 1000 is the highest area weight the driver accepts.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focus, 1000)));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(parameters);
        }

        if (mFocusMarker == null) {
            mFocusMarker = new View(mActivity);
            mFocusMarker.setBackgroundResource(R.drawable.sc_cam_focus);
        }
        // Removed before adding, since a view that still has a parent cannot be added again.
        container.removeView(mFocusMarker);
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.camera_focus_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Margins are relative to the container: the preview's offset plus the tap point, less
        // half the marker size to centre it.
        params.leftMargin = preview.getLeft() + (int) event.getX() - size / 2;
        params.topMargin = preview.getTop() + (int) event.getY() - size / 2;
        container.addView(mFocusMarker, params);

        final RelativeLayout markerContainer = container;
        // Cancels any focus still running, so the new request starts from this tap.
        mCamera.cancelAutoFocus();
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The marker goes away whether focusing succeeded or not.
                markerContainer.removeView(mFocusMarker);
            }
        });
    }

    private static int clamp(float value) {
        // Clamped to the driver range -1000..1000, then truncated toward zero by the cast.
        return (int) Math.max(-1000, Math.min(1000, value));
    }

    /**
     * Takes a picture and saves it off the main thread. The handler gets what=0 with the file's
     * path under "PATH", or what=1 when there is no camera or the picture could not be saved.
     */
    public void takePicture(final Handler handler) {
        if (mCamera == null) {
            // Without a camera the failure is sent at once and no picture callback will come.
            handler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Taking a picture stops the preview.
                camera.startPreview();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding and storing the JPEG run off the main thread; the handler
                        // brings the result back to its own thread.
                        savePicture(data, handler);
                    }
                }).start();
            }
        });
    }

    private void savePicture(byte[] data, Handler handler) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Bounds-only decoding reads the image size without allocating pixels; when the data
        // cannot be decoded, outWidth stays at or below 0 and nothing is stored.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        long now = System.currentTimeMillis();
        // Titles go down to milliseconds, so pictures taken within one second still get different
        // names; Locale.US keeps the digits ASCII.
        String title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
        Uri uri = null;
        if (bounds.outWidth > 0) {
            uri = ImageStorage.addImage(mActivity.getContentResolver(), title, ".jpg", now, null, 0, null,
                    data, bounds.outWidth, bounds.outHeight, "image/jpeg");
        }
        // A null uri, from undecodable data or a failed insert, is reported as a save failure.
        if (uri == null) {
            handler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
            return;
        }
        Message message = handler.obtainMessage(CameraActivity.MESSAGE_SVAE_SUCCESS);
        Bundle bundle = new Bundle();
        // The reported path is built from the output folder and the same title, not read from the
        // returned uri.
        bundle.putString("PATH", new File(Constant.IMAGE_OUTPUT_FOLDER, title + ".jpg").getPath());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private Camera openCamera() {
        if (mCamera == null) {
            // Camera 0 is used when no camera faces the wanted way.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int wanted = mFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    cameraId = i;
                    break;
                }
            }
            // Read again for the chosen id, because after a loop with no match info holds the last
            // camera examined, not camera 0.
            Camera.getCameraInfo(cameraId, info);
            mCamera = Camera.open(cameraId);

            // The screen stays in portrait: the preview and the picture are turned by the
            // sensor's angle, mirrored for the front camera's preview.
            mDisplayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation;
            // With sensor angle 270, a front camera gets (360 - 270) % 360 = 90, while a back
            // camera at 90 uses 90 as is.
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            // The saved picture is turned by the plain sensor angle, without the front-camera
            // mirroring used for the preview.
            parameters.setRotation(info.orientation);
            mCamera.setParameters(parameters);
            applyFlashMode();
            // Does nothing until the surface exists; surfaceCreated then starts the preview.
            startPreview();
        }
        return mCamera;
    }

    private void applyFlashMode() {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list leaves the current flash setting unchanged.
        if (modes != null && modes.contains(FLASH_MODES[mFlashMode])) {
            parameters.setFlashMode(FLASH_MODES[mFlashMode]);
            mCamera.setParameters(parameters);
        }
    }

    private void startPreview() {
        // Both are needed, and either may arrive first, so this is called from the open and from
        // each surface callback.
        if (mCamera != null && mHolder != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Nulled after release so the next openCamera opens a camera again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopped before reattaching so the preview restarts with the changed surface.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        // Clearing the holder keeps a later open from attaching a destroyed surface; the camera
        // itself stays open until onPause.
        mHolder = null;
    }
}
