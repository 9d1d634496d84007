/*
 * Drives the puzzle editor end to end under Robolectric. Each test calls openEditor, which runs
 * the copyFile start-up service, puts generated two-colour JPEGs in the media store, picks them in
 * PhotoPickActivity and builds the PuzzleActivity that the picker's Next starts. The tests then
 * use clicks, and touches sent to the visible page, and check the pages and the bitmaps their
 * cells hold as tags through the static helpers currentFragment, currentPage, photos and text.
 * Background work is drained by settle or waitFor, which alternate short sleeps with idling the
 * main looper, so a step that starts such work is followed by one of them. Every activity
 * controller built goes into started and is destroyed after the test.
 */
package com.vellefen.sugarpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.sugarpuzzle.activitys.PhotoPickActivity;
import com.vellefen.sugarpuzzle.adapters.MosaicAdapter;
import com.vellefen.sugarpuzzle.customview.CustomFrameLayout;
import com.vellefen.sugarpuzzle.customview.FlowLayout;
import com.vellefen.sugarpuzzle.customview.HorizontalListView;
import com.vellefen.sugarpuzzle.customview.ScrollZoomImageView;
import com.vellefen.sugarpuzzle.device.DeviceStandIns;
import com.vellefen.sugarpuzzle.service.copyFile;
import com.vellefen.sugarpuzzle.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 8 and 9: the puzzle editor on photos made here (each half one colour), picked in the photo
 * picker, whose Next builds the documents and opens PuzzleActivity.
 * <p/>
 * Robolectric's default (legacy) graphics keep bitmap sizes, not real pixels, so the checks go by
 * sizes and by which bitmap a view shows. Its canvas does not clip a bitmap drawn past the edge,
 * which the tiling of a background pattern does once per row; the bundled 50 px patterns divide
 * the default screen's work area (250 x 350), so that draw lands on the edge.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleEditorTest {

    /**
     * One row per photo index, holding its left-half and right-half colour; photo(i, ...) indexes
     * it, so at most five different photos can be made and index 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[][] COLOURS = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.YELLOW},
            {Color.CYAN, Color.MAGENTA}, {Color.BLACK, Color.WHITE}, {Color.GRAY, Color.DKGRAY}};

    /**
     * Controllers of every activity a test built, in build order; openEditor and startEditor add
     * to it so that destroyActivities can take each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyActivities() {
        // finish() comes before the lifecycle calls, so each activity reports isFinishing() while
        // it is paused, stopped and destroyed.
        for (ActivityController<?> controller : started) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void magazinePagesStripTextAndFinish() throws Exception {
        // With three photos, magazine mode has the two three-photo templates, each with one pager
        // page and one flow-layout thumbnail.
        PuzzleActivity puzzle = openEditor(3);
        // The test does not fix the order of templateList, so it is compared sorted.
        assertEquals(Arrays.asList("3_grid_preview.jpg", "3_tilt_preview.jpg"), sorted(puzzle.templateList));
        assertEquals(2, puzzle.mCustomViewPager.getAdapter().getCount());
        assertEquals(2, puzzle.mFlowLayout.getChildCount());
        List<String> texts = new ArrayList<>();
        // Which template shows which title is not fixed, so the two titles are collected and
        // compared as a sorted pair further down.
        texts.add(text(currentPage(puzzle)).getText().toString());
        assertEquals(3, photos(currentPage(puzzle)).size());

        // Next moves the pager one page; settle lets the page change and the thumbnail highlight
        // take effect before they are checked.
        puzzle.mNextPuzzle.performClick();
        settle();
        assertEquals(1, puzzle.mCustomViewPager.getCurrentItem());
        assertSelected(puzzle.mFlowLayout, 1);
        texts.add(text(currentPage(puzzle)).getText().toString());
        assertEquals(Arrays.asList("Snapshots", "Weekend"), sorted(texts));
        // Next on the last page leaves the pager on page 1, with no wrap to page 0.
        puzzle.mNextPuzzle.performClick();
        assertEquals(1, puzzle.mCustomViewPager.getCurrentItem());
        puzzle.mPrePuzzle.performClick();
        settle();
        assertEquals(0, puzzle.mCustomViewPager.getCurrentItem());
        assertSelected(puzzle.mFlowLayout, 0);
        // A tap on a thumbnail jumps the pager to that thumbnail's page.
        puzzle.mFlowLayout.getChildAt(1).performClick();
        settle();
        assertEquals(1, puzzle.mCustomViewPager.getCurrentItem());
        assertSelected(puzzle.mFlowLayout, 1);

        // A tap on a text opens the popup with it; OK writes the edit back.
        TextView title = text(currentPage(puzzle));
        title.performClick();
        assertTrue(puzzle.pop.isShowing());
        EditText edit = puzzle.pop.getContentView().findViewById(R.id.edittext);
        assertEquals(title.getText().toString(), edit.getText().toString());
        edit.setText("Beach day");
        puzzle.pop.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(puzzle.pop.isShowing());
        assertEquals("Beach day", title.getText().toString());

        // Finish draws the page into a file and hands it to the share screen.
        CustomFrameLayout page = currentPage(puzzle);
        // No settle is needed here: the share activity has already been started when the click
        // returns.
        puzzle.findViewById(R.id.finish).performClick();
        Intent share = shadowOf(puzzle).getNextStartedActivity();
        assertEquals("com.vellefen.sugarpuzzle.activitys.SaveAndShareActivity", share.getComponent().getClassName());
        // The image_path extra names the written file; its decoded size equals the page's laid-out
        // size, so the page is written at one pixel per view pixel.
        Bitmap written = BitmapFactory.decodeFile(share.getStringExtra("image_path"));
        assertEquals(page.getWidth(), written.getWidth());
        assertEquals(page.getHeight(), written.getHeight());
    }

    @Test
    public void photoPopupRotatesFlipsResetsAndDragSwaps() throws Exception {
        PuzzleActivity puzzle = openEditor(3);
        // Thumbnails follow the order of templateList, so the grid template's index in that list
        // finds its thumbnail.
        puzzle.mFlowLayout.getChildAt(puzzle.templateList.indexOf("3_grid_preview.jpg")).performClick();
        settle();
        CustomFrameLayout page = currentPage(puzzle);
        // The first cell's tag is the first document's processed bitmap: the page shows the
        // documents in store order.
        List<WLDocumentPuzzle> documents = WLDocumentPuzzleStore.getInstance().getmDocuments();
        WLDocumentPuzzle first = documents.get(0);
        Bitmap shown = (Bitmap) photos(page).get(0).getTag();
        assertSame(first.getProcessedBitmap(), shown);

        // A long press on a photo opens its popup.
        View photo = photos(page).get(0);
        touch(page, MotionEvent.ACTION_DOWN, photo);
        // Advancing the main looper past the long-press timeout, with 100 ms to spare, between
        // down and up lets the page's long press fire.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(page, MotionEvent.ACTION_UP, photo);
        // The long-press popup belongs to the visible PuzzleFragment, not to the activity.
        PuzzleFragment fragment = (PuzzleFragment) currentFragment(puzzle);
        assertTrue(fragment.longClickpop.isShowing());
        View menu = fragment.longClickpop.getContentView();

        // Rotating swaps the shown bitmap's sides: a W x H bitmap comes back H x W.
        menu.findViewById(R.id.rotating).performClick();
        settle();
        Bitmap rotated = (Bitmap) photos(page).get(0).getTag();
        assertEquals(shown.getHeight(), rotated.getWidth());
        assertEquals(shown.getWidth(), rotated.getHeight());
        // Flipping sets turnOver and gives the document a new processed bitmap, which the cell
        // then shows in place of the rotated one.
        menu.findViewById(R.id.flip).performClick();
        settle();
        assertTrue(first.getContent().turnOver);
        assertSame(first.getProcessedBitmap(), photos(page).get(0).getTag());
        assertNotSame(rotated, first.getProcessedBitmap());
        // Reset closes the popup, clears rotation and flip, leaves the preset filter named Amber,
        // and restores the bitmap's first size.
        menu.findViewById(R.id.reset).performClick();
        settle();
        assertFalse(fragment.longClickpop.isShowing());
        assertEquals(0, first.getContent().rotateDegree);
        assertFalse(first.getContent().turnOver);
        assertEquals("Amber", first.getContent().getPresetFilter().mFilterName);
        Bitmap reset = (Bitmap) photos(page).get(0).getTag();
        assertEquals(shown.getWidth(), reset.getWidth());
        assertEquals(shown.getHeight(), reset.getHeight());

        // Dragging the first photo onto the second swaps them.
        View from = photos(page).get(0);
        View to = photos(page).get(1);
        // The swap is checked after a down on the first cell, two moves onto the second cell and a
        // release there.
        touch(page, MotionEvent.ACTION_DOWN, from);
        touch(page, MotionEvent.ACTION_MOVE, to);
        touch(page, MotionEvent.ACTION_MOVE, to);
        touch(page, MotionEvent.ACTION_UP, to);
        settle();
        assertSame(documents.get(1).getProcessedBitmap(), photos(page).get(0).getTag());
        assertSame(documents.get(0).getProcessedBitmap(), photos(page).get(1).getTag());
    }

    @Test
    public void simpleLayoutsForTwoAndFivePhotos() throws Exception {
        PuzzleActivity puzzle = openEditor(2);
        // Simple mode for two photos offers two layouts, listed both as pager pages and in the
        // horizontal strip; the strip's first icon starts selected and is made from
        // pintu_2_1_selector.
        puzzle.mSimpleTemplate.performClick();
        settle();
        assertEquals(2, puzzle.mCustomViewPager.getAdapter().getCount());
        GridView strip = puzzle.mHorizontalListView.getmGridView();
        assertEquals(2, strip.getCount());
        ImageView icon = strip.getChildAt(0).findViewById(R.id.filter_icon);
        assertTrue(icon.isSelected());
        assertEquals(R.drawable.pintu_2_1_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
        List<ScrollZoomImageView> cells = photos(currentPage(puzzle));
        assertEquals(2, cells.size());
        // Equal tops: the first two-photo layout puts the cells side by side.
        assertEquals(cells.get(0).getTop(), cells.get(1).getTop());
        // Before any edit, the cells take the static PuzzleActivity.round as corner width and the
        // page takes PuzzleActivity.space as padding.
        assertEquals(PuzzleActivity.round, cells.get(0).getRoundWidth());
        assertEquals(PuzzleActivity.space, currentPage(puzzle).getPaddingLeft());

        // A click on strip item 1 moves the pager to page 1, whose layout stacks the two cells:
        // same left, second one lower.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        settle();
        assertEquals(1, puzzle.mCustomViewPager.getCurrentItem());
        cells = photos(currentPage(puzzle));
        assertEquals(cells.get(0).getLeft(), cells.get(1).getLeft());
        assertTrue(cells.get(0).getTop() < cells.get(1).getTop());

        // With the five-photo template deleted, magazine mode is empty: switching back to it works,
        // and finish there has no page to save.
        assertTrue(new File(Util.DirType.TEMPLATE_PATH, "5_mix_preview.jpg").delete());
        // A second editor is opened within the same test; the first stays in started and is taken
        // down with it.
        puzzle = openEditor(5);
        puzzle.mSimpleTemplate.performClick();
        settle();
        // Five photos also get two simple layouts, and each page holds five cells.
        assertEquals(2, puzzle.mHorizontalListView.getmGridView().getCount());
        assertEquals(5, photos(currentPage(puzzle)).size());
        puzzle.mNextPuzzle.performClick();
        settle();
        assertEquals(1, puzzle.mCustomViewPager.getCurrentItem());
        assertEquals(5, photos(currentPage(puzzle)).size());
        // Back in magazine mode, the pager has zero pages.
        puzzle.mMagazineTemplate.performClick();
        settle();
        assertEquals(0, puzzle.mCustomViewPager.getAdapter().getCount());
        // With no page, finish starts no activity.
        puzzle.findViewById(R.id.finish).performClick();
        assertNull(shadowOf(puzzle).getNextStartedActivity());
    }

    @Test
    public void simpleEditorAppliesSpacingCornersAndBackground() throws Exception {
        PuzzleActivity puzzle = openEditor(3);
        puzzle.mSimpleTemplate.performClick();
        settle();
        // edid_detail starts SimplePuzzleEditActivity for a result, naming the current simple
        // layout's JSON in the puzzleName extra.
        puzzle.findViewById(R.id.edid_detail).performClick();
        Intent request = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        assertEquals("pintu_3_1.json", request.getStringExtra("puzzleName"));
        // The editor is built from the request intent itself, as Android would deliver it.
        SimplePuzzleEditActivity editor = startEditor(request);

        ((SeekBar) editor.findViewById(R.id.simple_edit_space)).setProgress(20);
        ((SeekBar) editor.findViewById(R.id.simple_edit_round)).setProgress(30);
        // The mosaic strip has four entries, the first being MosaicAdapter.NORMAL; entry 2 is a
        // background pattern.
        GridView mosaics = ((HorizontalListView) editor.findViewById(R.id.simple_edit_mosaics)).getmGridView();
        assertEquals(4, mosaics.getCount());
        assertEquals(MosaicAdapter.NORMAL, mosaics.getItemAtPosition(0));
        mosaics.performItemClick(mosaics.getChildAt(2), 2, 2);
        // The preview page shows the edits before Done: spacing as padding (20) and rounding as
        // each cell's corner width (30).
        CustomFrameLayout preview = editor.findViewById(R.id.simple_edit_preview).findViewById(R.id.puzzle_content_layout);
        assertEquals(20, preview.getPaddingLeft());
        assertEquals(30, photos(preview).get(0).getRoundWidth());
        assertNotNull(preview.getBackground());
        // Done ends with RESULT_OK and a bg_path of MOSAIC_PATH, a slash and the picked entry.
        editor.findViewById(R.id.simple_edit_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(PhotoMosaicStore.getInstance().MOSAIC_PATH + "/" + mosaics.getItemAtPosition(2), result.getStringExtra("bg_path"));

        // receiveResult hands the editor's result to PuzzleActivity as the answer to its request;
        // the page then gets padding, corners and a background, and the static bgBitmap is set.
        shadowOf(puzzle).receiveResult(request, Activity.RESULT_OK, result);
        settle();
        CustomFrameLayout page = currentPage(puzzle);
        assertEquals(20, page.getPaddingLeft());
        // Cell 1 is checked to show that cells other than the first take the corner width too.
        assertEquals(30, photos(page).get(1).getRoundWidth());
        assertNotNull(PuzzleActivity.bgBitmap);
        assertNotNull(page.getBackground());

        // "Normal" takes the background away again.
        puzzle.findViewById(R.id.edid_detail).performClick();
        request = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        editor = startEditor(request);
        mosaics = ((HorizontalListView) editor.findViewById(R.id.simple_edit_mosaics)).getmGridView();
        mosaics.performItemClick(mosaics.getChildAt(0), 0, 0);
        editor.findViewById(R.id.simple_edit_done).performClick();
        shadowOf(puzzle).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        settle();
        assertNull(PuzzleActivity.bgBitmap);
        assertNull(currentPage(puzzle).getBackground());
    }

    @Test
    public void photoTurnedByItsOrientationTagIsSizedAsShown() throws Exception {
        // A 400 x 300 photo whose tag turns it 90 degrees is shown 300 x 400, as the other photo is.
        String turned = photo(0, 400, 300);
        // The orientation tag is written after the JPEG is made, so the file keeps its 400 x 300
        // pixels while the tag says to turn it.
        ExifInterface exif = new ExifInterface(turned);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The second photo is 300 x 400 already, the same size as the first once it is turned.
        PuzzleActivity puzzle = openEditor(turned, photo(1, 300, 400));
        // The magazine page's two placeholders are alike, and so are the bitmaps of the two photos.
        List<ScrollZoomImageView> cells = photos(currentPage(puzzle));
        Bitmap one = (Bitmap) cells.get(0).getTag();
        Bitmap other = (Bitmap) cells.get(1).getTag();
        // Comparing "W x H" strings gives a readable message when the sizes differ.
        assertEquals(one.getWidth() + " x " + one.getHeight(), other.getWidth() + " x " + other.getHeight());
        puzzle.mSimpleTemplate.performClick();
        settle();
        // In simple mode, each cell's bitmap must cover its cell and meet it on one side.
        for (ScrollZoomImageView cell : photos(currentPage(puzzle))) {
            assertFits(cell);
        }
    }

    @Test
    public void simpleDragCancelledOrDroppedOnACellOfAnotherSize() throws Exception {
        PuzzleActivity puzzle = openEditor(3);
        puzzle.mSimpleTemplate.performClick();
        settle();
        CustomFrameLayout page = currentPage(puzzle);
        List<ScrollZoomImageView> cells = photos(page);
        // A drag that ends in a cancel, not a release, shows the photo again, drops the frame and
        // swaps nothing.
        touch(page, MotionEvent.ACTION_DOWN, cells.get(0));
        touch(page, MotionEvent.ACTION_MOVE, cells.get(1));
        touch(page, MotionEvent.ACTION_CANCEL, cells.get(1));
        assertEquals(View.VISIBLE, cells.get(0).getVisibility());
        // The same views in the same order: nothing was swapped.
        assertEquals(cells, photos(page));
        // The simple page holds just its three cells, so a fourth child would be a leftover drag
        // frame.
        assertEquals(3, page.getChildCount());

        // Dropped from the tall cell onto a small one, a photo is sized to it.
        touch(page, MotionEvent.ACTION_DOWN, cells.get(0));
        // Down on the tall cell 0, two moves onto cell 1 and a release there.
        touch(page, MotionEvent.ACTION_MOVE, cells.get(1));
        touch(page, MotionEvent.ACTION_MOVE, cells.get(1));
        touch(page, MotionEvent.ACTION_UP, cells.get(1));
        settle();
        cells = photos(page);
        // Cell 1 now holds document 0's source bitmap, not its processed one.
        assertSame(WLDocumentPuzzleStore.getInstance().getmDocuments().get(0).getSourceBitmap(), cells.get(1).getTag());
        for (ScrollZoomImageView cell : cells) {
            assertFits(cell);
        }
    }

    @Test
    public void recreatedEditorKeepsPhotosOrShowsSavedTemplates() throws Exception {
        openEditor(3);
        // openEditor added the editor's controller last, so it is the last entry of started.
        ActivityController<?> controller = started.get(started.size() - 1);
        // Turning the phone keeps the photos.
        controller.recreate();
        // settle lets the recreated activity finish building its pages.
        settle();
        PuzzleActivity puzzle = (PuzzleActivity) controller.get();
        assertEquals(3, photos(currentPage(puzzle)).size());

        // After the process was killed there are no photos, but the saved templates are shown.
        WLDocumentPuzzleStore.getInstance().getmDocuments().clear();
        // With the shared store emptied, the recreated editor has no photos to show.
        controller.recreate();
        settle();
        puzzle = (PuzzleActivity) controller.get();
        // With no photos, magazine mode still lists the two three-photo templates, the strip has
        // three entries, and simple mode has three pages.
        assertEquals(2, puzzle.mFlowLayout.getChildCount());
        assertEquals(2, puzzle.mCustomViewPager.getAdapter().getCount());
        assertEquals(3, puzzle.mHorizontalListView.getmGridView().getCount());
        puzzle.mSimpleTemplate.performClick();
        settle();
        assertEquals(3, puzzle.mCustomViewPager.getAdapter().getCount());
    }

    /**
     * The app's start (WApplication, then copyFile unpacking the bundles), photos made here and
     * put in the media store, picked in the photo picker, whose Next opens the editor.
     */
    private PuzzleActivity openEditor(int count) throws Exception {
        // Each photo is 400 x 300 and gets the colours of its own index.
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            paths[i] = photo(i, 400, 300);
        }
        return openEditor(paths);
    }

    /**
     * Paths are picked in the order given; the picker's grid is clicked by index 0 to count - 1.
     */
    private PuzzleActivity openEditor(String... paths) throws Exception {
        int count = paths.length;
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Drains every service started so far; only copyFile is built and run, then the test waits
        // until it stops itself, with waitFor's time limit. Other services are dropped.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (copyFile.class.getName().equals(service.getComponent().getClassName())) {
                ServiceController<copyFile> copy = Robolectric.buildService(copyFile.class, service).create().startCommand(0, 1);
                waitFor(() -> shadowOf(copy.get()).isStoppedBySelf());
            }
        }
        // DeviceStandIns are installed before the media-store inserts and the picker.
        DeviceStandIns.install();
        for (int i = 0; i < count; i++) {
            // Each path is put in the external image store with its DATA path and JPEG MIME type.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, paths[i]);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        ActivityController<PhotoPickActivity> pick = Robolectric.buildActivity(PhotoPickActivity.class).setup();
        started.add(pick);
        PhotoPickActivity picker = pick.get();
        GridView grid = picker.findViewById(R.id.gridView);
        for (int i = 0; i < count; i++) {
            // Idling before each click lets the main looper handle what the grid or the previous
            // click posted.
            ShadowLooper.idleMainLooper();
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        picker.findViewById(R.id.btn_next).performClick();
        // Next works in the background: peek leaves the started intent in place until
        // getNextStartedActivity takes it to build PuzzleActivity.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        started.add(controller);
        settle();
        // The store must then hold one document per picked photo.
        assertEquals(count, WLDocumentPuzzleStore.getInstance().getmDocuments().size());
        return controller.get();
    }

    /**
     * A JPEG whose left half is one colour and right half another.
     */
    private static String photo(int i, int width, int height) throws Exception {
        // Integer halving splits the sides: for width 400, the left colour covers 0 to 200 and the
        // right colour 200 to 400.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(COLOURS[i][0]);
        canvas.drawRect(0, 0, width / 2, height, paint);
        paint.setColor(COLOURS[i][1]);
        canvas.drawRect(width / 2, 0, width, height, paint);
        // The file name depends only on the index, so a later photo with the same index overwrites
        // the earlier one.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/photo" + i + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private SimplePuzzleEditActivity startEditor(Intent request) throws Exception {
        // The editor is built from the request intent, and settle runs its start-up work before it
        // is returned.
        ActivityController<SimplePuzzleEditActivity> controller = Robolectric.buildActivity(SimplePuzzleEditActivity.class, request).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Returns the first fragment that has a view and whose user-visible hint is true; the pager
     * sets that hint on its current page. Null entries in the fragment list are skipped, and if no
     * fragment matches, an AssertionError fails the test.
     */
    static Fragment currentFragment(PuzzleActivity puzzle) {
        for (Fragment fragment : puzzle.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment;
            }
        }
        throw new AssertionError("no visible page");
    }

    static CustomFrameLayout currentPage(PuzzleActivity puzzle) {
        // The page layout is looked up inside the visible fragment's own view, not in the
        // activity.
        return (CustomFrameLayout) currentFragment(puzzle).getView().findViewById(R.id.puzzle_content_layout);
    }

    /**
     * Only ScrollZoomImageView children, in child order; texts and other views are left out, so
     * indexes match the photo cells.
     */
    private static List<ScrollZoomImageView> photos(CustomFrameLayout page) {
        List<ScrollZoomImageView> photos = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ScrollZoomImageView) {
                photos.add((ScrollZoomImageView) page.getChildAt(i));
            }
        }
        return photos;
    }

    /**
     * A photo's bitmap covers its cell and meets it on one side.
     */
    private static void assertFits(ScrollZoomImageView cell) {
        // For example, a 400 x 300 bitmap in a 200 x 300 cell passes (both sides at least the
        // cell's, equal heights), while 400 x 350 in the same cell fails the second check.
        Bitmap b = (Bitmap) cell.getTag();
        String sizes = b.getWidth() + " x " + b.getHeight() + " in " + cell.getWidth() + " x " + cell.getHeight();
        assertTrue(sizes, b.getWidth() >= cell.getWidth() && b.getHeight() >= cell.getHeight());
        assertTrue(sizes, b.getWidth() == cell.getWidth() || b.getHeight() == cell.getHeight());
    }

    /**
     * The page's last child must be its text; any other view type makes the cast throw.
     */
    private static TextView text(CustomFrameLayout page) {
        return (TextView) page.getChildAt(page.getChildCount() - 1);
    }

    private static void assertSelected(FlowLayout strip, int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A thumbnail counts as selected exactly when it has a background, so exactly one may
            // have one.
            assertEquals(i == index, strip.getChildAt(i).getBackground() != null);
        }
    }

    private static List<String> sorted(List<String> list) {
        // The copy leaves the caller's list unchanged.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    /**
     * A touch on the page at the centre of one of its views.
     */
    static void touch(CustomFrameLayout page, int action, View at) {
        // Coordinates are the view's centre in its parent: a view at left 10 and 100 wide gives x
        // = 60, valid because cells are direct children of the page.
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets the filter pool and the main looper finish what the last step started.
     */
    static void settle() throws Exception {
        // Twenty rounds of 20 ms give background threads about 400 ms of real time, idling the
        // main looper after each round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, ending as soon as the condition holds;
        // the last assertTrue fails the test if it never does.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
