/*
 * Full-screen camera screen that shows a preview on a SurfaceView, takes photos through
 * CameraCallback and returns the saved paths to its caller. onCreate inflates and injects the
 * views and reads the capture limit. initView then connects the callback to the surface holder and
 * sizes the preview, and initListener adds tap-to-focus and a watcher for deletions made in
 * CapturedPreviewActivity. A shutter press starts a capture only below the limit and when no save
 * is pending; the outcome arrives as a Message on mHandler, which records the path and updates the
 * thumbnail and the close button. onResume and onPause forward to the callback so the camera
 * follows the activity lifecycle.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.activitys.camera.CameraCallback;
import com.vellefen.sugarpuzzle.utils.WPWatcherManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CameraActivity extends BaseActivity {


    /**
     * Extra key used for the result Intent in close and for the Intent that opens
     * CapturedPreviewActivity.
     */
    public static final String CAPTURED_PHOTOS = "captured_photos";

    @InjectView(R.id.surfaceView)SurfaceView mSurfaceView;
    @InjectView(R.id.camera)ImageView mBtnCamera;
    @InjectView(R.id.close)TextView mBtnClose;
    @InjectView(R.id.camera_flash)ImageView mBtnFlash;
    @InjectView(R.id.camera_switch)View mBtnSwitch;
    @InjectView(R.id.camera_conainer)RelativeLayout mCameraContainer;
    @InjectView(R.id.captured_photos)ImageView mBtnCaptured;

    /**
     * Paths saved in this session: added on a successful save and removed when the preview screen
     * reports a deletion.
     */
    private List<String> capturedPhotos = new ArrayList<String>();
    /**
     * True while no capture is outstanding; takePicture clears it and mHandler sets it back on any
     * message, so shutter presses during a save are ignored.
     */
    private boolean saved = true;

    /**
     * Capture limit, replaced by the CAPTURE_MAX_SIZE extra in onCreate.
     */
    private int mMaxSize = PhotoPickActivity.MAX_SIZE;

    private static final int FLASH_MODE_AUTO = 0;
    private static final int FLASH_MODE_ON = 1;
    private static final int FLASH_MODE_OFF = 2;

    /**
     * Static, so the chosen mode carries over to later CameraActivity instances in the same
     * process.
     */
    public static int FlashMode = FLASH_MODE_AUTO;

    /**
     * Starts false, meaning the rear camera; switchCamera flips it and the touch listener reads it
     * to skip focusing.
     */
    private boolean isFrontCamera ;
    private boolean mFlashSupported;

    private SurfaceHolder mHolder;
    private CameraCallback mCallback;

    public static final int MESSAGE_SVAE_SUCCESS = 0;
    public static final int MESSAGE_SVAE_FAILURE = 1;
    /**
     * Handler() binds to the Looper of the thread that builds the activity, the main thread, so
     * the views can be updated in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Set before the switch so that any message, including one with an unknown what,
            // re-enables the shutter.
            saved = true;
            switch (msg.what){
                case MESSAGE_SVAE_SUCCESS:
                    Bundle data = msg.getData();
                    String path = data.getString("PATH");
                    // A success message with an empty path changes nothing apart from the saved
                    // flag.
                    if(!StringUtil.isEmpty(path)){
                        capturedPhotos.add(path);
                        Ion.with(mBtnCaptured).resize(100,100).centerCrop().load("file://" + path);
                        mBtnCaptured.setVisibility(View.VISIBLE);
                        mBtnClose.setText(R.string.complete);
                        UIManager.showToast(R.string.save_success);
                    }
                    break;
                case MESSAGE_SVAE_FAILURE:
                    UIManager.showToast(getString(R.string.save_fail));
                    break;
            }
        }
    };

    /**
     * Always returns RESULT_OK with the paths as a String array, which is empty when nothing was
     * captured.
     */
    @OnClick(R.id.close)
    public void close(){
        TCAgent.onEvent(this, "CLICK_CANCEL_CAMERA");
        Intent intent = new Intent();
        intent.putExtra(CAPTURED_PHOTOS,capturedPhotos.toArray(new String[]{}));
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.camera)
    public void takePhoto(){
        TCAgent.onEvent(this, "CLICK_CAMERA_CAPTURE_BUTTON");
        takePicture();
    }

    @OnClick(R.id.camera_flash)
    public void switchFlashMode(){

        // Cycles 0, 1, 2 and back; for example from FLASH_MODE_OFF (2), (2 + 1) % 3 = 0 gives
        // FLASH_MODE_AUTO.
        FlashMode = (FlashMode + 1) % 3;
        showFlashMode();
    }

    /**
     * Shows the flash mode on the button and hands it to the camera; initView calls it too, so a
     * mode carried over from an earlier launch reaches both.
     */
    private void showFlashMode(){
        switch (FlashMode){
            case FLASH_MODE_AUTO:
                mBtnFlash.setImageResource(R.drawable.sc_cam_flash_auto);
                break;
            case FLASH_MODE_ON:
                mBtnFlash.setImageResource(R.drawable.sc_cam_flash_on);
                break;
            case FLASH_MODE_OFF:
                mBtnFlash.setImageResource(R.drawable.sc_cam_flash_off);
                break;
        }

        // Passes the raw value 0 to 2, so its meaning inside the callback has to match these
        // constants.
        mCallback.SetFlashMode(FlashMode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView inflates the layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // Falls back to PhotoPickActivity.MAX_SIZE when the extra is absent.
        mMaxSize = intent.getIntExtra("CAPTURE_MAX_SIZE", PhotoPickActivity.MAX_SIZE);

        // initView reads the injected views, so it has to run after ButterKnife.inject.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        mHolder = mSurfaceView.getHolder();
        mCallback = new CameraCallback(this);
        // From here the callback receives the surface's create, change and destroy events from the
        // holder.
        mHolder.addCallback(mCallback);

        int cameraCount = mCallback.getNumberOfCameras();
        // With zero or one camera there is nothing to switch to, so the button is hidden.
        if (cameraCount <= 1){
            mBtnSwitch.setVisibility(View.GONE);
        }

        // If the camera cannot be queried, a toast is shown and the activity finishes.
        try {
            mFlashSupported = mCallback.isSupportedFlashMode();
            if (!mFlashSupported){
                mBtnFlash.setVisibility(View.GONE);
            }
        }catch (Throwable t){
            UIManager.showToast(getString(R.string.camera_open_fail));
            finish();
        }
        // Applies the stored FlashMode to both the button image and the callback.
        showFlashMode();

        int screenHeight = WApplication.requestScreenHeight();

        // Preview height is screen height minus status bar, title bar and bottom panel; for
        // example 1920 - (75 + 144 + 400) = 1301 px.
        int previewHeight = (int) (screenHeight
                - (getStatusBarHeight(me) + me.getResources().getDimension(R.dimen.activity_title_height)
                + me.getResources().getDimension(R.dimen.camera_bottom_height)));
        // Width is three quarters of the height with integer division, e.g. 1301 * 3 / 4 = 975;
        // only the width is written to the layout params.
        int previewWidth = previewHeight * 3 /4;

        LogUtil.array(previewWidth, previewHeight);
        mSurfaceView.getLayoutParams().width = previewWidth;
    }

    /**
     * Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when it is
     * not found, and then the result stays 0.
     */
    private static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.d(result + " status bar");
        return  result;

    }


    @Override
    public void initListener() {
        super.initListener();
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focuses only when the finger lifts; returning true consumes every touch on the
                // surface.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (!isFrontCamera){
                        mCallback.autoFocus(mCameraContainer, event);
                    }
                }
                return true;
            }
        });

        // Registered under me and removed in onDestroy; data carries the path of the deleted
        // photo.
        WPWatcherManager.getInstance().addPreviewDeleteWatcher(me, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                String path = (String)data;
                if(!StringUtil.isEmpty(path)){
                    // remove(Object) drops the first equal path and leaves the list unchanged when
                    // the path is absent.
                    capturedPhotos.remove(path);
                    // 同时把文件删除掉
                    FileUtil.deleteFile(path);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back with no photos, for example after all were deleted in the preview, hides the
        // thumbnail and shows cancel again.
        if (capturedPhotos.size() == 0){
            mBtnCaptured.setVisibility(View.GONE);
            mBtnClose.setText(R.string.cancel);
        }
        mCallback.onResume();
    }

    @Override
    protected void onPause() {
        // The callback is paused before super.onPause, the reverse of the order in onResume.
        mCallback.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WPWatcherManager.getInstance().removeListener(me);
        super.onDestroy();
    }

    @OnClick(R.id.camera_switch)
    public void switchCamera(){

        isFrontCamera = !isFrontCamera;
        // The front camera, or a rear one without flash, gets no flash control.
        mBtnFlash.setVisibility(isFrontCamera == true || !mFlashSupported ? View.GONE : View.VISIBLE);
        // The flash button's visibility is updated before the callback switches to the other
        // camera.
        mCallback.switchCamera(isFrontCamera);
    }

    @OnClick(R.id.captured_photos)
    public void showCapturedPhotos(){
        TCAgent.onEvent(this, "CLICK_PREVIEW_CAPTURE_IMAGE");
        Intent intent = new Intent(me, CapturedPreviewActivity.class);
        // The preview gets an array copy of the paths; its deletions come back through the
        // watcher, not as a result.
        intent.putExtra(CAPTURED_PHOTOS,capturedPhotos.toArray(new String[]{}));
        startActivity(intent);
    }

    private void takePicture(){
        // With mMaxSize 9 and nine photos, only the limit toast is shown and no capture starts.
        if (capturedPhotos.size() >= mMaxSize){
            UIManager.showToast(String.format(getString(R.string.most_photo_limit),mMaxSize));
        }else{
            // A press while a capture is pending does nothing and shows nothing.
            if (saved){
                saved = false;
                mCallback.takePicture(mHandler);
            }
        }
    }

}
