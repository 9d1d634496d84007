/*
 * Drives the photo picker, the camera screen and the captured-photo preview through Robolectric
 * with native graphics. installDevice registers MediaProvider, whose onCreate writes five Camera
 * JPEGs, two Screenshots JPEGs and one GIF, one second apart. It also records mRoot, the external
 * storage path from which camera() and screenshot() build the same paths the provider wrote.
 * Clicks on list items go through clickItem, and background work is awaited with waitFor.
 * openCamera keeps the picker's request intent so that a camera result can be fed back with
 * receiveResult.
 */
package com.vellefen.sugarpuzzle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.device.DeviceStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 6 and 7: picking photos from the media store stand-in (Camera: IMG_0..4, Screenshots:
 * Screenshot_0..1 and a GIF) and taking them with the camera stand-in. Native graphics, so that a
 * file that is no image decodes as Android decodes it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PhotoPickAndCameraTest {

    private String mRoot;
    /**
     * Set by openCamera; receiveResult needs this exact intent to hand the camera's result back to
     * the picker.
     */
    private Intent mCameraIntent;

    @Before
    public void installDevice() {
        // Runs before any activity is built, so the picker's first media query already finds the
        // provider and its sample rows.
        DeviceStandIns.install();
        mRoot = Environment.getExternalStorageDirectory().getPath();
    }

    @Test
    public void picksAcrossAlbumsRemovesFromTrayAndBuildsDocuments() throws Exception {
        LaunchPuzzleActivity home = Robolectric.buildActivity(LaunchPuzzleActivity.class).setup().get();
        home.findViewById(R.id.begin_puzzle).performClick();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AdapterView<?> grid = picker.findViewById(R.id.gridView);
        // Seven items for the eight seeded rows; the positions asserted below show that the GIF is
        // not listed and that the grid runs newest first.
        assertEquals(7, grid.getCount());

        picker.findViewById(R.id.btn_album).performClick();
        AdapterView<?> albums = picker.findViewById(R.id.photo_album_list);
        // clickItem(albums, 2) below therefore picks Camera, and clickItem(albums, 1) picks
        // Screenshots.
        assertEquals(Arrays.asList("All photos", "Screenshots", "Camera"), items(albums));
        clickItem(albums, 2);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.btn_album)).getText().toString());
        assertEquals(5, grid.getCount());
        // Camera position 0 is IMG_4, the newest camera photo; in Screenshots, positions 1 and 0
        // are Screenshot_0 and Screenshot_1, so the three clicks select camera(4), screenshot(0)
        // and screenshot(1), in that order.
        clickItem(grid, 0);
        picker.findViewById(R.id.btn_album).performClick();
        clickItem(albums, 1);
        clickItem(grid, 1);
        clickItem(grid, 0);
        assertEquals(Arrays.asList(camera(4), screenshot(0), screenshot(1)), picker.mSelectedPhotos);
        assertEquals("3", ((TextView) picker.findViewById(R.id.photo_selected_count)).getText().toString());
        // Idling lets the grid redraw, so the first cell's check mark reflects the selection; in
        // the Screenshots album that cell is Screenshot_1.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.album_photo_selected).getVisibility());

        picker.findViewById(R.id.photo_selected_btn).performClick();
        AdapterView<?> tray = picker.findViewById(R.id.photo_selected_grid);
        ShadowLooper.idleMainLooper();
        // The tray's first cell is the first selection, camera(4); its close button drops it,
        // leaving the two screenshots and a count of 2.
        tray.getChildAt(0).findViewById(R.id.photo_pick_selected_close).performClick();
        assertEquals(Arrays.asList(screenshot(0), screenshot(1)), picker.mSelectedPhotos);
        assertEquals("2", ((TextView) picker.findViewById(R.id.photo_selected_count)).getText().toString());

        picker.findViewById(R.id.btn_next).performClick();
        // Next starts PuzzleActivity, and the document store then holds one document per remaining
        // selection, in selection order.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals("com.vellefen.sugarpuzzle.PuzzleActivity", shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        List<String> documents = new ArrayList<>();
        for (WLDocumentPuzzle document : WLDocumentPuzzleStore.getInstance().getmDocuments()) {
            documents.add(document.getmOriginalFilePath());
        }
        assertEquals(Arrays.asList(screenshot(0), screenshot(1)), documents);
    }

    @Test
    public void capsAtFiveDemandsTheTemplateCountAndRefusesUnreadableFiles() throws Exception {
        // Text in IMG_0 makes a file that won't decode as an image; in the All photos grid, newest
        // first, it sits at position 6 and Screenshot_1 at position 0.
        Files.write(Paths.get(camera(0)), "not a photo".getBytes());
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class).setup().get();
        AdapterView<?> grid = picker.findViewById(R.id.gridView);
        clickItem(grid, 0);
        clickItem(grid, 6);
        assertEquals("This photo can't be read", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(screenshot(1)), picker.mSelectedPhotos);
        assertEquals("1", ((TextView) picker.findViewById(R.id.photo_selected_count)).getText().toString());
        // Positions 1 to 4 bring the selection to five; position 5 then hits the limit, and the
        // list stays at 5.
        for (int i = 1; i < 5; i++) {
            clickItem(grid, i);
        }
        clickItem(grid, 5);
        assertEquals("You can choose at most 5 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(5, picker.mSelectedPhotos.size());

        TemplatePreviewInfo template = new TemplatePreviewInfo();
        // image_count 3, passed as preview_style_count, sets both the required count and the cap:
        // Next with two selected is refused, and a fourth pick is refused with the at-most-3
        // message.
        template.image_count = 3;
        Intent intent = new Intent().putExtra("preview_style_count", template);
        picker = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().get();
        grid = picker.findViewById(R.id.gridView);
        assertEquals("Please choose 3 photos", ((TextView) picker.findViewById(R.id.pick_tips)).getText().toString());
        clickItem(grid, 0);
        clickItem(grid, 1);
        picker.findViewById(R.id.btn_next).performClick();
        assertEquals("Please choose 3 photos", ShadowToast.getTextOfLatestToast());
        clickItem(grid, 2);
        clickItem(grid, 3);
        assertEquals("You can choose at most 3 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(3, picker.mSelectedPhotos.size());
    }

    @Test
    public void capturedPhotosReturnToThePicker() throws Exception {
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class).setup().get();
        AdapterView<?> grid = picker.findViewById(R.id.gridView);
        // Four selections leave room for one more, so after one shot the camera refuses a second
        // with "at most 1".
        for (int i = 0; i < 4; i++) {
            clickItem(grid, i);
        }
        CameraActivity camera = openCamera(picker);
        takePhoto(camera);
        camera.findViewById(R.id.camera).performClick();
        assertEquals("You can take at most 1 photos", ShadowToast.getTextOfLatestToast());

        // close returns the paths taken in this camera session: one non-empty file under
        // IMAGE_OUTPUT_FOLDER whose name starts with IMG_, with exactly one media store row.
        String[] captured = close(camera);
        assertEquals(1, captured.length);
        assertTrue(captured[0].startsWith(Constant.IMAGE_OUTPUT_FOLDER + "/IMG_") && new File(captured[0]).length() > 0);
        assertEquals(1, mediaRows(captured[0]));

        // Delivers the camera's result to the picker as the answer to mCameraIntent; the captured
        // path becomes the fifth selection, at index 4.
        shadowOf(picker).receiveResult(mCameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(captured[0], picker.mSelectedPhotos.get(4));
        assertEquals("5", ((TextView) picker.findViewById(R.id.photo_selected_count)).getText().toString());
    }

    @Test
    public void deletingInThePreviewRemovesTheFileAndItsRow() throws Exception {
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class).setup().get();
        CameraActivity camera = openCamera(picker);
        takePhoto(camera);
        takePhoto(camera);

        camera.findViewById(R.id.captured_photos).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        String[] captured = intent.getStringArrayExtra(CameraActivity.CAPTURED_PHOTOS);
        CapturedPreviewActivity preview = Robolectric.buildActivity(CapturedPreviewActivity.class, intent).setup().get();
        // Confirming the first delete removes that file and its row, while the second photo stays
        // and the preview stays open; deleting the last photo finishes the preview, and the camera
        // then reports no captured photos.
        preview.findViewById(R.id.captured_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(captured[0]).exists());
        assertEquals(0, mediaRows(captured[0]));
        assertTrue(new File(captured[1]).exists());
        assertFalse(preview.isFinishing());

        preview.findViewById(R.id.captured_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
        assertEquals(0, close(camera).length);
    }

    @Test
    public void flashModeCarriesOverToTheNextCamera() {
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class).setup().get();
        CameraActivity camera = openCamera(picker);
        ImageView flash = camera.findViewById(R.id.camera_flash);
        flash.performClick();
        // The resource the flash button shows after one click; the reopened camera must show the
        // same one.
        int chosen = shadowOf(flash.getDrawable()).getCreatedFromResId();
        close(camera);
        flash = openCamera(picker).findViewById(R.id.camera_flash);
        assertEquals(chosen, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    private CameraActivity openCamera(PhotoPickActivity picker) {
        picker.findViewById(R.id.photo_camera).performClick();
        mCameraIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CameraActivity.class, mCameraIntent).setup().get();
    }

    private static void takePhoto(CameraActivity camera) throws Exception {
        // Clearing toasts first keeps a Saved toast from an earlier shot from ending the wait.
        ShadowToast.reset();
        camera.findViewById(R.id.camera).performClick();
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String[] close(CameraActivity camera) {
        camera.findViewById(R.id.close).performClick();
        // Reads CAPTURED_PHOTOS from the result the camera set when it was closed.
        return shadowOf(camera).getResultIntent().getStringArrayExtra(CameraActivity.CAPTURED_PHOTOS);
    }

    /**
     * Counts rows whose DATA column equals path; MediaProvider applies the selection to its images
     * table as given.
     */
    private static int mediaRows(String path) {
        Cursor cursor = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private String camera(int index) {
        return mRoot + "/DCIM/Camera/IMG_" + index + ".jpg";
    }

    private String screenshot(int index) {
        return mRoot + "/Pictures/Screenshots/Screenshot_" + index + ".jpg";
    }

    /**
     * Collects each adapter item in position order, for comparing the album names.
     */
    private static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            items.add(view.getItemAtPosition(i));
        }
        return items;
    }

    private static void clickItem(AdapterView<?> view, int position) {
        ShadowLooper.idleMainLooper();
        // An AdapterView holds children only for visible rows, so the child index is the position
        // minus the first visible position; the idle above lets pending layout create those
        // children.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
    }

    /**
     * Checks up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each time so
     * that work posted from background threads is delivered; the final call asserts, so a timeout
     * fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
