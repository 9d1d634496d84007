/*
 * Tests the save and share screen, opened on a 400 by 300 PNG that is written to the cache folder
 * and passed as image_path. Saving is checked through the copied file in IMAGE_OUTPUT_FOLDER and
 * its media store row. Sharing is checked through the static installed flags and sentRequests
 * lists of WXAPIFactory and WeiboShareSDK, and through the started intents for the chooser and for
 * home. uninstallApps resets those statics after each test, since they outlive a test and would
 * carry installs and requests into the next.
 */
package com.vellefen.sugarpuzzle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.device.DeviceStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    private String imagePath;
    private SaveAndShareActivity activity;

    @Before
    public void openWithFinishedImage() throws Exception {
        // Registers the media provider before the activity exists, so the save test's row lands in
        // it.
        DeviceStandIns.install();
        File image = new File(FileUtil.FILE_CACHE_PATH, "IMG_20261216_wc1.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The 400 pixel width is what the saved row's WIDTH column is later checked against.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imagePath = image.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra("image_path", imagePath);
        activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
    }

    @After
    public void uninstallApps() {
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.sentRequests.clear();
        WeiboShareSDK.setWeiboAppInstalled(false);
        WeiboShareSDK.sentRequests.clear();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void saveWritesTheFileAndItsRow() {
        click(R.id.save_to_album);
        // The saved copy keeps the source file's name.
        File saved = new File(Constant.IMAGE_OUTPUT_FOLDER, "IMG_20261216_wc1.png");
        assertTrue(saved.isFile());
        assertEquals(activity.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());
        // The projection puts WIDTH second, so getInt(1) reads it; MediaProvider's insert derives
        // name, title, size, bucket and dates from the file but not width, so the 400 must come
        // from the values the activity stored.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH},
                MediaStore.Images.Media.DATA + "=?", new String[]{saved.getPath()}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(400, cursor.getInt(1));
        }
    }

    @Test
    public void eachShareTargetWithItsAppMissingSaysSo() {
        click(R.id.share_to_weixin_single);
        assertEquals(activity.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        click(R.id.share_to_sina_weibo);
        assertEquals(activity.getString(R.string.not_install_weibo), ShadowToast.getTextOfLatestToast());
        click(R.id.share_to_facebook);
        assertEquals(activity.getString(R.string.not_install_fb), ShadowToast.getTextOfLatestToast());
        // With no app installed, neither SDK receives any request.
        assertTrue(WXAPIFactory.sentRequests.isEmpty() && WeiboShareSDK.sentRequests.isEmpty());
    }

    @Test
    public void installedAppsAreSentTheImage() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        WeiboShareSDK.setWeiboAppInstalled(true);
        click(R.id.share_to_weixin_moment);
        // Polls up to 100 times, 20 ms apart (about 2 seconds); if nothing arrives, get(0) below
        // fails.
        for (int i = 0; i < 100 && WXAPIFactory.sentRequests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(imagePath, ((WXImageObject) req.message.mediaObject).imagePath);
        // Besides the image path, the message must carry a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);

        click(R.id.share_to_sina_weibo);
        // The Weibo request is read right after the click, with no wait.
        assertEquals(imagePath, WeiboShareSDK.sentRequests.get(0).multiMessage.imageObject.imagePath);
    }

    @Test
    public void moreOffersAChooserWithTheImage() {
        click(R.id.share_to_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the image as a file uri.
        assertEquals(Uri.fromFile(new File(imagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesBackToTheLauncher() {
        click(R.id.top_title_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchPuzzleActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Drains main looper work posted by the launch and the finish before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
