/*
 * Drives the launcher's home screen under ServersTestRunner, and each test primes the example
 * servers with a release before opening home. Activities are built through start, which records
 * each controller so closeActivities can tear them down after the test. home resolves the
 * package's launch intent and checks that it targets LaunchPuzzleActivity; options opens the
 * more-option popup, and choose taps an entry of its list. The tests cover the auto-scrolling
 * preview strip and the update check, the four option entries and the two-press exit, and the
 * settings screen's language switch and about page.
 */
package com.vellefen.sugarpuzzle;

import static com.vellefen.sugarpuzzle.ServersTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.activitys.AboutActivity;
import com.vellefen.sugarpuzzle.activitys.FeedbackComposeActivity;
import com.vellefen.sugarpuzzle.activitys.LaunchPuzzleActivity;
import com.vellefen.sugarpuzzle.activitys.SettingActivity;
import com.vellefen.sugarpuzzle.customview.HScrollListView;
import com.vellefen.sugarpuzzle.utils.Util;

import example.ExampleServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(ServersTestRunner.class)
public class HomeTest {

    /**
     * Fetched once per test instance, and used to resolve strings and the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller that start creates, in creation order, so started.get(0) is the first
     * activity a test opened.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeActivities() {
        // Controllers from setup() are resumed, so each one is walked back through pause and stop
        // before destroy, as the lifecycle requires.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out before the test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The home screen as the launcher opens it. */
    private LaunchPuzzleActivity home() {
        // Taken from the package manager, so the test fails if the manifest's launcher entry
        // points at another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchPuzzleActivity.class.getName(), launch.getComponent().getClassName());
        return start(LaunchPuzzleActivity.class, launch);
    }

    private static ListView options(LaunchPuzzleActivity home) {
        home.findViewById(R.id.begin_more_option).performClick();
        // The popup is not a child of the activity's views, so it is looked up as the latest popup
        // window the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static void choose(ListView options, int position) {
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view, and the position doubles as the item id.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    @Test
    public void homeShowsTheScrollingStripAndChecksForAnUpdateSilently() throws Exception {
        // Release 103 is above the 102 that the about page reports, so home's background check
        // should find an update and show its notes.
        ExampleServers.start().release = new ExampleServers.Release(103, 0, "Two new templates.");
        // With no downloaded template folder, the strip falls back to the built-in previews
        // checked below.
        FileUtil.deleteFile(Util.DirType.TEMPLATE_PATH);
        LaunchPuzzleActivity home = home();
        assertEquals(app.getString(R.string.start_sugar), ((TextView) home.findViewById(R.id.begin_puzzle_label)).getText());

        // Built-in previews, as wide as their shapes: 1:1, then 1:2.
        HScrollListView strip = home.findViewById(R.id.hlist_view);
        assertTrue(strip.getChildCount() > 1);
        ImageView first = strip.getChildAt(0).findViewById(R.id.image);
        ImageView second = strip.getChildAt(1).findViewById(R.id.image);
        assertEquals(first.getLayoutParams().height, first.getLayoutParams().width);
        // A 1:2 preview is half as wide as the square one at the same height: a first width of 200
        // gives 100 for the second.
        assertEquals(first.getLayoutParams().width / 2, second.getLayoutParams().width);

        // The strip starts moving 320 ms in.
        int left = strip.getChildAt(0).getLeft();
        // Advances the main looper's clock by the 320 ms delay so the posted scroll starts; the
        // strip must then move more than 20 px to the left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        waitUntil(() -> strip.getChildAt(0).getLeft() < left - 20);
        // Stopped at its end, it starts again from the beginning when home comes back.
        home.stopAutoScrolling();
        // Pausing and resuming the home controller, the first one started, must bring the strip
        // back to within 2 px of where it began.
        started.get(0).pause().resume();
        waitUntil(() -> strip.getChildAt(0).getLeft() >= left - 2);

        // The update check answers asynchronously, so the dialog is polled for rather than read at
        // once.
        AlertDialog update = waitForDialog();
        assertEquals(app.getString(R.string.update_app) + "\nTwo new templates.", shadowOf(update).getMessage());

        // Once a template is downloaded, its preview takes their place.
        new File(Util.DirType.TEMPLATE_PATH).mkdirs();
        Files.copy(new File("src/main/res/drawable/preview_2_1.png").toPath(),
                new File(Util.DirType.TEMPLATE_PATH, "2_duo_preview.jpg").toPath());
        // A second home is built because the strip reads the folder when the activity is created.
        HScrollListView downloaded = home().findViewById(R.id.hlist_view);
        assertEquals("2_duo_preview.jpg", downloaded.getAdapter().getItem(0));
        Drawable image = ((ImageView) downloaded.getChildAt(0).findViewById(R.id.image)).getDrawable();
        // The drawable's image load is reached through its getFuture method by reflection;
        // setAccessible lets the method be called even when the drawable's class is not public.
        Method loading = image.getClass().getMethod("getFuture");
        loading.setAccessible(true);
        Future<?> loaded = (Future<?>) loading.invoke(image);
        waitUntil(loaded::isDone);
        // The finished load yields the ImageView it was loaded into, which must be the strip's
        // first image.
        assertEquals(downloaded.getChildAt(0).findViewById(R.id.image), loaded.get());
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Both checks are needed: a dialog can still exist after it is dismissed, so only a
        // showing one counts.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionsOpenFeedbackUpdateAndExitAndBackTwiceLeaves() throws Exception {
        // Release 102 matches the version the about page reports, so the update entry is expected
        // to say the current version is the latest.
        ExampleServers.start().release = new ExampleServers.Release(102, 0, "");
        LaunchPuzzleActivity home = home();
        ListView options = options(home);
        // The entries in order are settings, feedback, update check and exit.
        assertEquals(4, options.getAdapter().getCount());
        assertEquals(app.getString(R.string.action_settings), options.getAdapter().getItem(0));

        choose(options, 1);
        assertEquals(FeedbackComposeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each choice goes through a freshly opened popup.
        choose(options(home), 2);
        waitUntil(() -> app.getString(R.string.current_is_last).equals(ShadowToast.getTextOfLatestToast()));

        // The first back press only warns with a toast; a second one finishes home.
        home.onBackPressed();
        assertEquals(app.getString(R.string.twice_press), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // The first home is finishing, so the exit entry is tried on a new one.
        LaunchPuzzleActivity again = home();
        choose(options(again), 3);
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsSwitchTheLanguageAndShowAbout() throws Exception {
        LaunchPuzzleActivity home = home();
        // Opening settings finishes home, and the settings screen is then built from the intent
        // that home recorded.
        choose(options(home), 0);
        assertTrue(home.isFinishing());
        SettingActivity settings = start(SettingActivity.class, shadowOf(home).getNextStartedActivity());
        RadioGroup languages = settings.findViewById(R.id.radio_group);
        // With no language chosen yet, the system option is checked.
        assertEquals(R.id.system, languages.getCheckedRadioButtonId());

        settings.findViewById(R.id.about_us).performClick();
        AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals(String.format(app.getString(R.string.about_version), 102),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // Picking Chinese finishes settings and starts a new home, whose label and first option
        // are then shown in Chinese.
        settings.findViewById(R.id.chinese).performClick();
        assertTrue(settings.isFinishing());
        LaunchPuzzleActivity chinese = start(LaunchPuzzleActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("开始", ((TextView) chinese.findViewById(R.id.begin_puzzle_label)).getText());
        assertEquals("设置", options(chinese).getAdapter().getItem(0));
    }
}
