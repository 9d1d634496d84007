/*
 * Drives AppUpdateManager against ExampleServers, which serves a release description and the
 * package at target/resources.ap_. setUp gives the installed app a signature and opens a bare
 * Activity for the manager. Each test sets servers.release, starts a check and waits in
 * updateDialog for the dialog. It then registers the signature the package manager will report for
 * the downloaded file before the positive button starts the download. Outcomes are read from the
 * install intent, toasts and notifications.
 */
package com.vellefen.sugarpuzzle;

import static com.vellefen.sugarpuzzle.ServersTestRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.manager.AppUpdateManager;

import example.ExampleServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(ServersTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests register archive info for this path and compare its bytes with servers.apk.
     */
    private final File downloaded = new File(FileUtil.FILE_CACHE_PATH, "SugarCollage.apk");
    private ExampleServers servers;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        servers = ExampleServers.start();
        // The package aapt made for this app, unsigned.
        servers.apk = new File("target/resources.ap_");
        // The device: the installed app is signed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("5ca1ab1e")};
        activity = Robolectric.setupActivity(Activity.class);
        // The app's cache folder, as the start's copy service leaves it.
        downloaded.getParentFile().mkdirs();
    }

    /**
     * Polls until the newest AlertDialog exists and is showing, so a dialog that is created but
     * not yet shown does not count.
     */
    private AlertDialog updateDialog() throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewVersionIsDownloadedAndOfferedWhenSignedLikeTheApp() throws Exception {
        servers.release = new ExampleServers.Release(103, 0, "Two new templates.");
        new AppUpdateManager(activity).checkNewVersion();
        AlertDialog dialog = updateDialog();
        // The message is the update_app string, a newline, then the release's notes.
        assertEquals(app.getString(R.string.update_app) + "\nTwo new templates.", shadowOf(dialog).getMessage());
        // A visible negative button lets this release be put off.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // The device reads the downloaded file as this app, signed with the app's key.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature("5ca1ab1e")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(downloaded.getAbsolutePath(), archive);
        // AsyncTask work goes to a paused executor, which holds the download back; after the click
        // and one main looper idle, the notification can be checked while the download is still
        // pending.
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.download_title),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        // runAll performs the held download; the install intent is then polled for, since it
        // arrives through the main thread.
        download.runAll();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(downloaded), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(servers.apk.toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aForcedUpdateCantBePutOffAndAnApkSignedOtherwiseIsRefused() throws Exception {
        servers.release = new ExampleServers.Release(104, 103, "This version is required.");
        AppUpdateManager silent = new AppUpdateManager(activity);
        // checkInSilence runs before checkNewVersion on the same manager; the dialog still shows,
        // with its negative button GONE.
        silent.checkInSilence();
        silent.checkNewVersion();
        AlertDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // The device reads the downloaded file as this app, signed with another key.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature("0bad5eed")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(downloaded.getAbsolutePath(), archive);
        // Deleting the file first means the byte comparison below can pass only after a fresh
        // download.
        downloaded.delete();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No paused executor here, so the download runs unheld; the download_fail toast ends the
        // wait, and no install activity starts because the archive's signature differs from the
        // installed app's.
        waitUntil(() -> app.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(servers.apk.toPath()), Files.readAllBytes(downloaded.toPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVersionZeroAnswerIsAnError() throws Exception {
        // With no release set on the servers, the check must end in the version_check_fail toast.
        servers.release = null;
        new AppUpdateManager(activity).checkNewVersion();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.version_check_fail), ShadowToast.getTextOfLatestToast());
    }
}
