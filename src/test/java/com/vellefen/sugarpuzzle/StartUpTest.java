/*
 * Checks what the app's start does under ServersTestRunner, with ExampleServers answering its
 * network calls. The first test runs the started services, then polls with waitUntil until the
 * template catalogue, the global settings file and the catalogue version preference all appear.
 * The second seeds the cache as an earlier start left it and checks that a rerun keeps an edited
 * template. The third sends statistics bytes and polls the datagrams the servers received.
 */
package com.vellefen.sugarpuzzle;

import static com.vellefen.sugarpuzzle.ServersTestRunner.runStartedServices;
import static com.vellefen.sugarpuzzle.ServersTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.api.VellefenCamaraApi;
import com.vellefen.sugarpuzzle.manager.GlobalControllerManager;

import example.ExampleServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(ServersTestRunner.class)
public class StartUpTest {

    @Test
    public void startUnpacksTheBundlesPullsTheCatalogueAndTheRemoteSettings() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WApplication);
        assertTrue(new File(Constant.IMAGE_OUTPUT_FOLDER).isDirectory());

        // The filter assertions come after this call because the preset filter files under
        // FILE_CACHE_PATH are expected only once the started services have run; Amber's Lookup.png
        // is one of them.
        runStartedServices(app);
        assertTrue(WLPresetFilterStore.checkFiles());
        assertTrue(new File(FileUtil.FILE_CACHE_PATH, "light_room_filters/PresetFX/Amber/Lookup.png").isFile());

        final File catalogue = app.getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
        final File settings = new File(app.getFilesDir(), GlobalControllerManager.FILE_PATH_GLOBAL_SETTING);
        // The preference defaults to -1, so the wait ends only once a version has been stored and
        // it equals 1; both files existing is not enough.
        waitUntil(() -> catalogue.exists() && settings.exists()
                && PreferenceManager.getDefaultSharedPreferences(app).getInt("puzzle_template_version", -1) == 1);
        String templates = FileUtil.readString(catalogue);
        assertTrue(templates, templates.contains("\"name\":\"2_duo.zip\"") && templates.contains("\"name\":\"3_trio.zip\""));
        // The expected address is built from the port ExampleServers.start() reports, so it
        // follows the local server's port; the entry is read under the channel key 91com.
        assertEquals("http://127.0.0.1:" + ExampleServers.start().port() + "/SugarCollage.apk",
                GlobalControllerManager.getInstance().getGlobalController().ChannelUpdateUrl.get("91com"));
    }

    @Test
    public void aLaterStartLeavesTheTemplateFolderAlone() throws Exception {
        // As an earlier start left them: the copied bundle and the folder it unpacked to, where a
        // file has changed since. This start's copy service then runs.
        File bundle = new File(FileUtil.FILE_CACHE_PATH, "template.zip5");
        bundle.getParentFile().mkdirs();
        // The zip holds one entry, template/1_solo.json, with the text "bundled"; if the copy
        // service unpacked it again, the assertion on "changed" below would fail.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            zip.putNextEntry(new ZipEntry("template/1_solo.json"));
            zip.write("bundled".getBytes("UTF-8"));
        }
        File template = new File(FileUtil.FILE_CACHE_PATH, "template/1_solo.json");
        template.getParentFile().mkdirs();
        FileUtil.writeString(template, "changed");

        runStartedServices(RuntimeEnvironment.getApplication());
        assertEquals("changed", FileUtil.readString(template));
    }

    @Test
    public void statisticsBytesReachTheStatisticsHost() throws Exception {
        final ExampleServers servers = ExampleServers.start();
        final byte[] data = "event=photo_puzzle".getBytes("UTF-8");
        VellefenCamaraApi.dataUpload(data);
        waitUntil(() -> {
            // The list is locked while it is scanned; only a byte-for-byte match with the sent
            // data ends the wait.
            synchronized (servers.datagrams) {
                for (byte[] datagram : servers.datagrams) {
                    if (Arrays.equals(data, datagram)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
