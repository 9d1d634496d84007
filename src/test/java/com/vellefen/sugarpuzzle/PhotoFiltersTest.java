/*
 * Runs the filter screen on one puzzle document and checks what its presets and bars leave on the
 * document. Before each test, the copyFile services the app started are run to the end so the
 * presets are on disk, and a blank JPEG is written to the cache. The screen is reached either
 * through a long press on a puzzle page's photo, or by making a document current in
 * WLDocumentPuzzleStore and opening PhotoFiltersActivity with no intent. The tap and drag helpers
 * build raw touch events, so presses go through the views' own touch handling; settle, touch and
 * waitFor come from PuzzleEditorTest.
 */
package com.vellefen.sugarpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.vellefen.sugarpuzzle.PuzzleEditorTest.currentFragment;
import static com.vellefen.sugarpuzzle.PuzzleEditorTest.currentPage;
import static com.vellefen.sugarpuzzle.PuzzleEditorTest.settle;
import static com.vellefen.sugarpuzzle.PuzzleEditorTest.touch;
import static com.vellefen.sugarpuzzle.PuzzleEditorTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.SeekBar;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleWrapper;
import com.vellefen.sugarpuzzle.activitys.PhotoFiltersActivity;
import com.vellefen.sugarpuzzle.customview.CustomFrameLayout;
import com.vellefen.sugarpuzzle.customview.ScrollZoomImageView;
import com.vellefen.sugarpuzzle.customview.SimpleHorizontalListView;
import com.vellefen.sugarpuzzle.service.copyFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Job 10: the filter screen on one puzzle document, driven by clicks and drags. The presets are
 * the bundled ones (Amber, Cool, Fade, Mono, Rose, Sepia, Vivid), unpacked by the copyFile service
 * that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFiltersTest {

    /**
     * Path of the photo written in startAppWithAPhoto.
     */
    private String mPhoto;

    @Before
    public void startAppWithAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Drains every service start the application recorded; only the copyFile ones are run,
        // each until it stops itself.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (copyFile.class.getName().equals(service.getComponent().getClassName())) {
                ServiceController<copyFile> copy = Robolectric.buildService(copyFile.class, service).create().startCommand(0, 1);
                waitFor(() -> shadowOf(copy.get()).isStoppedBySelf());
            }
        }
        File photo = new File(FileUtil.FILE_CACHE_PATH, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400 by 300 bitmap, compressed as JPEG at quality 90.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mPhoto = photo.getPath();
    }

    @Test
    public void editFromAPuzzlePageKeepsThePresetAndTheLight() throws Exception {
        // A one-element array lets the callback lambda set a flag that the test then polls.
        boolean[] created = new boolean[1];
        WLDocumentPuzzleStore.getInstance().createDocument(Collections.singletonList(mPhoto), documents -> created[0] = true);
        waitFor(() -> created[0]);
        WLDocumentPuzzle document = WLDocumentPuzzleStore.getInstance().getmDocuments().get(0);
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        settle();
        CustomFrameLayout page = currentPage(puzzle);
        ScrollZoomImageView photo = photo(page);
        // Kept to show later that the photo was rendered again.
        Object shown = photo.getTag();

        // A long press on the photo opens its popup, whose "edit" opens the filter screen.
        touch(page, MotionEvent.ACTION_DOWN, photo);
        // Advances the clock past the long-press timeout while the finger is down, so the long
        // press fires before the release.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(page, MotionEvent.ACTION_UP, photo);
        ((PuzzleFragment) currentFragment(puzzle)).longClickpop.getContentView().findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(puzzle).getNextStartedActivityForResult();
        PhotoFiltersActivity filters = Robolectric.buildActivity(PhotoFiltersActivity.class, request.intent).setup().get();
        GridView presets = filters.findViewById(R.id.horizontal_scroll_gridview);
        settle();
        // There is one item per bundled preset.
        assertEquals(7, presets.getCount());

        // The strip lays every preset out side by side and scrolls to the fourth, which a tap picks.
        SimpleHorizontalListView strip = filters.findViewById(R.id.filter_list);
        // Every preset has a child view, so index 3, Mono, can be scrolled to and tapped.
        assertEquals(7, presets.getChildCount());
        View mono = presets.getChildAt(3);
        strip.scrollTo(mono.getLeft(), 0);
        assertTrue(strip.getScrollX() > 0);
        // Converts Mono's centre from grid coordinates to the strip's own: padding 0, left 300,
        // width 100 and scroll 300 give x = 50.
        tap(strip, strip.getPaddingLeft() + mono.getLeft() + mono.getWidth() / 2f - strip.getScrollX(), strip.getPaddingTop() + mono.getTop() + mono.getHeight() / 2f);
        // Lets the click that the strip posts after the release run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        drag(filters.findViewById(R.id.filter_light_seek), 75);
        settle();
        assertTrue(presets.getChildAt(3).isActivated());
        filters.findViewById(R.id.filter_ok).performClick();
        assertTrue(filters.isFinishing());
        assertEquals("Mono", document.getContent().getPresetFilter().mFilterName);
        // The light bar at 75 is expected to store an exposure degree of 0.5, within 0.02.
        assertEquals(0.5f, document.getContent().getExposureUnit().getDegree(), 0.02f);

        // Back on the page, the photo is rendered again through the engine.
        shadowOf(puzzle).receiveResult(request.intent, shadowOf(filters).getResultCode(), null);
        settle();
        // The page now shows the document's processed bitmap, a different object from the one
        // shown before.
        assertSame(document.getProcessedBitmap(), photo.getTag());
        assertNotSame(shown, photo.getTag());
    }

    @Test
    public void quitRestoresTheEarlierEdit() throws Exception {
        WLDocumentPuzzle document = new WLDocumentPuzzle(mPhoto);
        // Builds an earlier edit: the Rose preset plus vibrance 0.3.
        WLDocumentPuzzleWrapper earlier = new WLDocumentPuzzleWrapper(document, RuntimeEnvironment.getApplication());
        earlier.setFilter("Rose", 0);
        earlier.setFilter(WLDocumentPuzzleWrapper.FilterType.Vibrance.toString(), 0.3f);
        // The filter screen, opened without an intent, edits the store's current document.
        WLDocumentPuzzleStore.getInstance().setCurrentDocumentPuzzle(document);

        PhotoFiltersActivity filters = Robolectric.buildActivity(PhotoFiltersActivity.class).setup().get();
        GridView presets = filters.findViewById(R.id.horizontal_scroll_gridview);
        SeekBar colour = filters.findViewById(R.id.filter_color_seek);
        settle();
        // The screen shows the earlier edit: Rose, child 4, is active and the colour bar sits at
        // 30.
        assertTrue(presets.getChildAt(4).isActivated());
        assertEquals(30, colour.getProgress());

        presets.performItemClick(presets.getChildAt(0), 0, 0);
        drag(filters.findViewById(R.id.filter_light_seek), 20);
        drag(colour, 90);
        settle();
        // Changes reach the document at once, before OK or quit is pressed.
        assertEquals("Amber", document.getContent().getPresetFilter().mFilterName);

        // Quit still finishes with RESULT_OK, but it puts back the earlier preset and vibrance and
        // drops the exposure that was only set here.
        filters.findViewById(R.id.filter_quit).performClick();
        assertTrue(filters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertEquals("Rose", document.getContent().getPresetFilter().mFilterName);
        assertEquals(0.3f, document.getContent().getVibranceUnit().getDegree(), 0.001f);
        assertNull(document.getContent().getExposureUnit());
    }

    @Test
    public void touchingTheBarsWithoutMovingKeepsTheSavedValues() throws Exception {
        WLDocumentPuzzle document = new WLDocumentPuzzle(mPhoto);
        WLDocumentPuzzleWrapper earlier = new WLDocumentPuzzleWrapper(document, RuntimeEnvironment.getApplication());
        earlier.setFilter(WLDocumentPuzzleWrapper.FilterType.Exposure.toString(), 0.5f);
        earlier.setFilter(WLDocumentPuzzleWrapper.FilterType.Vibrance.toString(), 0.3f);
        earlier.setFilter(WLDocumentPuzzleWrapper.FilterType.SkinBuffing.toString(), 0.7f);
        WLDocumentPuzzleStore.getInstance().setCurrentDocumentPuzzle(document);

        PhotoFiltersActivity filters = Robolectric.buildActivity(PhotoFiltersActivity.class).setup().get();
        settle();
        for (int bar : new int[] {R.id.filter_light_seek, R.id.filter_color_seek, R.id.filter_skin_seek}) {
            SeekBar seek = filters.findViewById(bar);
            // Tapping each bar at its own progress must leave each stored degree as it was, to
            // within 0.001.
            drag(seek, seek.getProgress());
        }
        settle();
        filters.findViewById(R.id.filter_ok).performClick();
        assertEquals(0.5f, document.getContent().getExposureUnit().getDegree(), 0.001f);
        assertEquals(0.3f, document.getContent().getVibranceUnit().getDegree(), 0.001f);
        assertEquals(0.7f, document.getContent().getSkinBuffingFilterUnit().getDegree(), 0.001f);
    }

    /** Presses the bar where the given progress lies and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // Maps progress on a 0 to 100 scale onto the track between the paddings: width 240 with 20
        // px padding on each side and progress 75 gives x = 20 + 200 × 0.75 = 170.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
        tap(bar, x, bar.getHeight() / 2f);
        // Fails if the bar did not land on the progress asked for.
        assertEquals(progress, bar.getProgress());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a down and then an up at the same point, the up 50 ms later, which the view
        // handles as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ScrollZoomImageView photo(CustomFrameLayout page) {
        // Returns the first ScrollZoomImageView child of the page, or fails the test if there is
        // none.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ScrollZoomImageView) {
                return (ScrollZoomImageView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no photo on the page");
    }
}
