/*
 * Runs the app's start as a single test under ServersTestRunner, with native graphics and a 360 x
 * 640 dp xhdpi screen. The server replacement and DeviceStandIns come up first, then the services
 * the Application started are run, and the test waits until the template data file exists before
 * building the launcher activity. It then polls until the preview strip draws opaque pixels at its
 * centre, prints every visible non-empty text in the window's view tree, and saves the decor view
 * as a PNG. The launcher activity is built only after that file appears.
 */
package com.vellefen.sugarpuzzle;

import static com.vellefen.sugarpuzzle.ServersTestRunner.runStartedServices;
import static com.vellefen.sugarpuzzle.ServersTestRunner.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.sugarpuzzle.device.DeviceStandIns;

import example.ExampleServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README, "Start"), not one of the tests: `mvn -B test -Dtest=StartApp`.
 * The server replacement and the phone's part (DeviceStandIns) come up, then the app as Android
 * starts it: its Application, the services it starts, and the launcher activity. It prints the
 * home screen's texts and writes a screenshot of it to target/start/home.png.
 */
@RunWith(ServersTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The printed port is read from the server object that start() returns.
        System.out.println("Server replacement on 127.0.0.1:" + ExampleServers.start().port());
        DeviceStandIns.install();
        final Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        // waitUntil fails the run if this file in the app's private files directory does not
        // appear within ten seconds.
        waitUntil(() -> app.getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data").exists());
        System.out.println("Start-up services done: bundles unpacked, template catalogue and remote settings fetched");

        // The launcher class comes from the package's launch intent and is loaded by name, so the
        // activity is built as Android would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // The preview strip shows its first images (they fade in), and moves from 320 ms in.
        final View strip = home.findViewById(R.id.hlist_view);
        // Up to 400 rounds, each sleeping 25 ms and advancing the main looper clock 25 ms, about
        // ten seconds; the loop ends without failing if images never show.
        for (int i = 0; i < 400 && !showsImages(strip); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }

        System.out.println("Home screen (" + launcher.getSimpleName() + "):");
        View decor = home.getWindow().getDecorView();
        printTexts(decor);
        // The screenshot is the size of the decor view, which the xhdpi qualifier sets.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        File png = new File("target/start/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * False before layout, while the width is still 0; otherwise the strip is drawn into a bitmap
     * and its centre pixel must be fully opaque (alpha 255), which a fading image does not reach.
     */
    private static boolean showsImages(View strip) {
        if (strip.getWidth() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(drawn));
        return Color.alpha(drawn.getPixel(strip.getWidth() / 2, strip.getHeight() / 2)) == 255;
    }

    private static void printTexts(View view) {
        // Depth-first in child order; an invisible or gone view is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
