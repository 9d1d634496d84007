/*
 * Exercises the material centre, the screen that lists server templates by style, downloads them
 * and deletes them in manage mode, against the example servers' catalogue. Before each test the
 * cache folder is wiped and the services the app started are run, so bundles are unpacked and the
 * catalogue is pulled afresh. A template download is driven by its button or by a tap. The
 * download helper then waits for the template's id in the downloaded_template_ids preference and
 * runs the DecompressZip request that the centre sends to SugarCategoryPullService. Tests reach
 * the centre from the home strip or from the editor's more button, and two tests feed zips
 * straight to the service's unpack.
 */
package com.vellefen.sugarpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.activitys.LaunchPuzzleActivity;
import com.vellefen.sugarpuzzle.activitys.MaterialCenterActivity;
import com.vellefen.sugarpuzzle.activitys.PhotoPickActivity;
import com.vellefen.sugarpuzzle.customview.HScrollListView;
import com.vellefen.sugarpuzzle.device.DeviceStandIns;
import com.vellefen.sugarpuzzle.service.SugarCategoryPullService;

import example.ExampleServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 12: the material centre on the catalogue of the server replacement: template 7 ("2_duo",
 * style "simple") and template 8 ("3_trio", style "magazine").
 */
@RunWith(ServersTestRunner.class)
public class MaterialCenterTest {

    /**
     * The folder the unpack writes template files into, such as 2_duo_preview.jpg, 2_duo.json and
     * 2_duo_poster.png.
     */
    private static final String TEMPLATES = FileUtil.FILE_CACHE_PATH + "/template";

    /**
     * Holds the controllers created by start, which are destroyed after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * The app's start on a clean cache folder: the bundles unpacked, the catalogue pulled.
     */
    @Before
    public void startApp() throws Exception {
        DeviceStandIns.install();
        // The wipe must come before the services run, or their unpacked bundles and pulled
        // catalogue would be deleted; it also drops any template or zip an earlier test left
        // behind.
        FileUtil.deleteFile(FileUtil.FILE_CACHE_PATH);
        ServersTestRunner.runStartedServices(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            // Walks each resumed controller back through pause and stop before destroying it.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void catalogueFromTheServerDownloadedThenOnTheHomeStrip() throws Exception {
        MaterialCenterActivity center = fromHome();
        ListView styles = center.findViewById(R.id.material_center_list);
        // The catalogue loads asynchronously, and two rows means both styles are laid out.
        waitFor(() -> styles.getChildCount() == 2);
        GridView simple = row(styles, "simple");
        assertEquals("7", id(simple, 0));
        assertEquals("8", id(row(styles, "magazine"), 0));

        download(center, simple, 0, true);
        // The preference holds ids separated by commas, so after one download it is exactly that
        // id.
        assertEquals("7", downloadedIds());
        ProgressBar progress = simple.getChildAt(0).findViewById(R.id.material_template_downloading);
        // A finished download leaves the bar full and hides the download button.
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals(View.GONE, simple.getChildAt(0).findViewById(R.id.material_template_download).getVisibility());
        for (String file : new String[]{"2_duo_preview.jpg", "2_duo.json", "2_duo_poster.png"}) {
            assertTrue(file, new File(TEMPLATES, file).isFile());
        }

        // Chosen now, it opens the photo picker for its count.
        clickItem(simple, 0);
        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, ((TemplatePreviewInfo) pick.getSerializableExtra("preview_style_count")).image_count);

        // A fresh home with no intent reads the template folder again.
        HScrollListView strip = start(LaunchPuzzleActivity.class, null).findViewById(R.id.hlist_view);
        Set<Object> previews = new HashSet<>();
        // The first 20 strip items are gathered into a set, so the downloaded preview only has to
        // appear among them, not at a fixed place.
        for (int i = 0; i < 20; i++) {
            previews.add(strip.getAdapter().getItem(i));
        }
        assertTrue(previews.contains("2_duo_preview.jpg"));
    }

    @Test
    public void editorsMoreShowsOnlyItsCountAndTakesTheChosenTemplate() throws Exception {
        PuzzleActivity editor = editor(2);
        // Before any download, the editor offers only the bundled two-photo template.
        assertEquals(Arrays.asList("2_pair_preview.jpg"), editor.templateList);
        editor.findViewById(R.id.puzzle_change_view_more).performClick();
        // The more button asks the centre for a result, and the same request intent is used later
        // to hand the answer back.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        MaterialCenterActivity center = start(MaterialCenterActivity.class, request);
        assertEquals("Templates for 2 photos", ((TextView) center.findViewById(R.id.material_center_item_title)).getText().toString());
        GridView grid = center.findViewById(R.id.material_center_item_grid);
        // The centre opened from the editor lists only templates for the editor's photo count:
        // here template 7, one of the two in the catalogue.
        waitFor(() -> grid.getCount() == 1);
        assertEquals("7", id(grid, 0));

        // A tap on a template not downloaded yet downloads it; the next tap answers the editor.
        download(center, grid, 0, false);
        // Now that the template is downloaded, the same tap ends the centre with RESULT_OK and the
        // chosen template in its result intent.
        clickItem(grid, 0);
        assertTrue(center.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(center).getResultIntent());
        // Runs what the editor posted while handling the result, before its template list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(new HashSet<>(Arrays.asList("2_duo_preview.jpg", "2_pair_preview.jpg")), new HashSet<>(editor.templateList));
        // The editor's pager moves to the template just added.
        assertEquals(editor.templateList.indexOf("2_duo_preview.jpg"), editor.mCustomViewPager.getCurrentItem());
    }

    @Test
    public void downloadedTemplateSelectedAndDeleted() throws Exception {
        MaterialCenterActivity center = fromHome();
        ListView styles = center.findViewById(R.id.material_center_list);
        waitFor(() -> styles.getChildCount() == 2);
        download(center, row(styles, "simple"), 0, true);

        TextView manage = center.findViewById(R.id.top_title_done);
        // The done button of the title bar switches the centre into manage mode.
        manage.performClick();
        assertEquals("Manage materials", ((TextView) center.findViewById(R.id.top_title_label)).getText().toString());
        ShadowLooper.idleMainLooper();
        // Manage mode lists only styles that have downloaded templates, so just the simple row
        // remains.
        assertEquals(1, styles.getChildCount());
        GridView simple = row(styles, "simple");
        View delete = center.findViewById(R.id.material_center_action_delete);
        TextView selectAll = center.findViewById(R.id.material_center_action_select_all);
        assertFalse(delete.isEnabled());
        clickItem(simple, 0);
        assertTrue(delete.isEnabled());
        // With every template selected the button reads Select none, so the next click clears the
        // selection and disables delete, and the click after that selects all again.
        assertEquals("Select none", selectAll.getText().toString());
        selectAll.performClick();
        assertFalse(delete.isEnabled());
        selectAll.performClick();
        assertTrue(delete.isEnabled());

        delete.performClick();
        // Delete asks for confirmation; the preference is cleared at once, while the files go away
        // asynchronously and are polled for.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals("", downloadedIds());
        waitFor(() -> !new File(TEMPLATES, "2_duo_preview.jpg").exists());
        assertEquals(View.VISIBLE, center.findViewById(R.id.material_center_empty_notice).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.material_center_action_pannel).getVisibility());

        // The link back leaves manage mode: the template can be downloaded again.
        center.findViewById(R.id.material_center_to_download).performClick();
        assertEquals("Material centre", ((TextView) center.findViewById(R.id.top_title_label)).getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row(styles, "simple").getChildAt(0).findViewById(R.id.material_template_download).getVisibility());
    }

    @Test
    public void aTemplateTappedBeforeSelectAllAndTappedAgainKeepsItsPreview() throws Exception {
        MaterialCenterActivity center = fromHome();
        ListView styles = center.findViewById(R.id.material_center_list);
        waitFor(() -> styles.getChildCount() == 2);
        download(center, row(styles, "simple"), 0, true);
        download(center, row(styles, "magazine"), 0, true);

        // In manage mode: one template tapped, all selected, that one tapped off again, delete.
        center.findViewById(R.id.top_title_done).performClick();
        ShadowLooper.idleMainLooper();
        // The first template of row 0 is selected, select all selects the rest, and a second tap
        // deselects that first one, so only row 1's template is deleted.
        clickItem(grid(styles, 0), 0);
        center.findViewById(R.id.material_center_action_select_all).performClick();
        clickItem(grid(styles, 0), 0);
        // Ids and preview names are read before the delete, since the rows change once it runs.
        String kept = id(grid(styles, 0), 0);
        String keptPreview = preview(grid(styles, 0), 0);
        String deletedPreview = preview(grid(styles, 1), 0);
        center.findViewById(R.id.material_center_action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(kept, downloadedIds());
        waitFor(() -> !new File(TEMPLATES, deletedPreview).exists());
        assertTrue(new File(TEMPLATES, keptPreview).isFile());
    }

    @Test
    public void editorsMoreKeepsThePreviewOfATemplateTappedBeforeSelectAllAndTappedAgain() throws Exception {
        // The catalogue gets a second template for two photos in a new version, pulled as on a
        // later start.
        ExampleServers.Group catalogue = ExampleServers.start().groups.get(0);
        ExampleServers.Template twin = new ExampleServers.Template(9, 2, "twin", "simple");
        // Waits until the pull from startApp has stored version 1, so the version 2 below can only
        // come from the new pull.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("puzzle_template_version", -1) == 1);
        catalogue.templates.add(twin);
        catalogue.version = 2;
        try {
            // Runs the pull service again with start id 2, as a later app start would, then waits
            // until it stores the new version.
            Robolectric.buildService(SugarCategoryPullService.class,
                    new Intent(RuntimeEnvironment.getApplication(), SugarCategoryPullService.class)).create().startCommand(0, 2);
            waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("puzzle_template_version", -1) == 2);

            PuzzleActivity editor = editor(2);
            editor.findViewById(R.id.puzzle_change_view_more).performClick();
            MaterialCenterActivity center = start(MaterialCenterActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
            GridView grid = center.findViewById(R.id.material_center_item_grid);
            // Templates 7 and 9 both take two photos.
            waitFor(() -> grid.getCount() == 2);
            download(center, grid, 0, true);
            download(center, grid, 1, true);

            center.findViewById(R.id.top_title_done).performClick();
            ShadowLooper.idleMainLooper();
            // Runs the same tap, select all, tap sequence as the previous test, this time inside
            // the editor's filtered grid.
            clickItem(grid, 0);
            center.findViewById(R.id.material_center_action_select_all).performClick();
            clickItem(grid, 0);
            String kept = id(grid, 0);
            String keptPreview = preview(grid, 0);
            String deletedPreview = preview(grid, 1);
            center.findViewById(R.id.material_center_action_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
            assertEquals(kept, downloadedIds());
            waitFor(() -> !new File(TEMPLATES, deletedPreview).exists());
            assertTrue(new File(TEMPLATES, keptPreview).isFile());
        } finally {
            // Puts the group back even when an assertion fails, so later tests see the original
            // catalogue.
            catalogue.templates.remove(twin);
            catalogue.version = 1;
        }
    }

    @Test
    public void zipWithAnEntryOutsideTheTemplateFolderIsRefused() throws Exception {
        // One entry is a normal preview, while the other's path climbs out of the template folder
        // with a parent step.
        File zip = new File(FileUtil.FILE_CACHE_PATH, "2_evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("2_evil_preview.jpg"));
            out.write(1);
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
        }
        unpack(new Intent(RuntimeEnvironment.getApplication(), SugarCategoryPullService.class)
                .setAction("com.vellefen.sugarpuzzle.DecompressZip").putExtra("zip_file_path", zip.getPath()));
        // Neither file may appear, because the service must refuse the whole zip, not only the
        // entry outside the folder.
        assertFalse(new File(FileUtil.FILE_CACHE_PATH, "outside.txt").exists());
        assertFalse(new File(TEMPLATES, "2_evil_preview.jpg").exists());
    }

    @Test
    public void aTemplateZipIsUnpackedOffTheMainThread() throws Exception {
        // A template with a large preview: the service hands the unpack to its own thread, so the
        // start returns to the main thread while the unpack still goes on.
        File zip = new File(FileUtil.FILE_CACHE_PATH, "2_large.zip");
        // 8 << 20 is 8,388,608 bytes. Random bytes from a fixed seed do not compress, so the entry
        // stays that large and unpacking it takes time.
        byte[] preview = new byte[8 << 20];
        new Random(2).nextBytes(preview);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("2_large_preview.jpg"));
            out.write(preview);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SugarCategoryPullService.class)
                .setAction("com.vellefen.sugarpuzzle.DecompressZip").putExtra("zip_file_path", zip.getPath());
        SugarCategoryPullService service = Robolectric.buildService(SugarCategoryPullService.class, intent).create().startCommand(0, 1).get();
        // Right after the start returns, the service has not yet stopped itself, since the unpack
        // is still running on its own thread.
        assertFalse(shadowOf(service).isStoppedBySelf());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Once the service stops, the unpacked preview holds every byte of the original.
        assertEquals(preview.length, new File(TEMPLATES, "2_large_preview.jpg").length());
    }

    /**
     * The home screen, then a tap on its strip.
     */
    private MaterialCenterActivity fromHome() {
        LaunchPuzzleActivity home = start(LaunchPuzzleActivity.class, null);
        HScrollListView strip = home.findViewById(R.id.hlist_view);
        // Tapping the strip's first item must open the material centre, which is then built from
        // that intent.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialCenterActivity.class.getName(), open.getComponent().getClassName());
        return start(MaterialCenterActivity.class, open);
    }

    /**
     * The editor on the first photos of the media store stand-in, opened from the photo picker.
     */
    private PuzzleActivity editor(int count) throws Exception {
        PhotoPickActivity picker = start(PhotoPickActivity.class, null);
        AdapterView<?> grid = picker.findViewById(R.id.gridView);
        for (int i = 0; i < count; i++) {
            // Picks the first count photos of the picker's grid.
            clickItem(grid, i);
        }
        picker.findViewById(R.id.btn_next).performClick();
        // The picker starts the editor after some work of its own, so the intent is peeked at
        // until it exists and only then taken.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return start(PuzzleActivity.class, shadowOf(picker).getNextStartedActivity());
    }

    /**
     * Downloads a template of a grid, by its button or by a tap on it, and runs the
     * unpack that the finished download asks SugarCategoryPullService for.
     */
    private static void download(MaterialCenterActivity center, GridView grid, int position, boolean button) throws Exception {
        if (button) {
            grid.getChildAt(position).findViewById(R.id.material_template_download).performClick();
        } else {
            clickItem(grid, position);
        }
        String id = id(grid, position);
        // The download finishes asynchronously, and its id then joins the comma-separated
        // preference.
        waitFor(() -> Arrays.asList(downloadedIds().split(",")).contains(id));
        // Lets the centre post its unpack request before the next started service is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(center).getNextStartedService();
        assertEquals("com.vellefen.sugarpuzzle.DecompressZip", intent.getAction());
        unpack(intent);
    }

    /**
     * Runs SugarCategoryPullService on an unpack request and waits until its unpack is done, when
     * the service stops itself.
     */
    private static void unpack(Intent intent) throws Exception {
        // Calls startCommand with flags 0 and start id 1; the service marks the end of its unpack
        // by stopping itself, which is polled for.
        SugarCategoryPullService service = Robolectric.buildService(SugarCategoryPullService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static GridView row(ListView styles, String style) {
        // Only rows currently laid out are searched, so a style that is off screen or absent
        // raises an AssertionError.
        for (int i = 0; i < styles.getChildCount(); i++) {
            View row = styles.getChildAt(i);
            if (style.equals(((TextView) row.findViewById(R.id.material_center_item_title)).getText().toString())) {
                return row.findViewById(R.id.material_center_item_grid);
            }
        }
        throw new AssertionError("no row " + style);
    }

    private static GridView grid(ListView styles, int row) {
        return styles.getChildAt(row).findViewById(R.id.material_center_item_grid);
    }

    private static String preview(GridView grid, int position) {
        // The file name is the template's keyword plus _preview.jpg, so keyword 2_duo gives
        // 2_duo_preview.jpg.
        return ((com.vellefen.sugarpuzzle.Bean.SugarCategory.PuzzleTemplate) grid.getItemAtPosition(position)).previewInfo.getKeyWord() + "_preview.jpg";
    }

    private static String id(GridView grid, int position) {
        return String.valueOf(((com.vellefen.sugarpuzzle.Bean.SugarCategory.PuzzleTemplate) grid.getItemAtPosition(position)).id);
    }

    private static String downloadedIds() {
        // Returns an empty string when nothing has been downloaded.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("downloaded_template_ids", "");
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // Idles first so pending layout and adapter updates land. The child index is the position
        // minus the first visible one: position 5 with 3 first visible is child 2.
        ShadowLooper.idleMainLooper();
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Runs what the activity posted while starting, so its views are filled before the test
        // reads them.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Delegates to ServersTestRunner.waitUntil so the tests here read shorter.
        ServersTestRunner.waitUntil(condition);
    }
}
