/*
 * Robolectric tests of core helpers: how BaseActivity finishes on back, how FileUtil unpacks a zip
 * beside itself and deletes a folder tree, and how JsonUtil maps numeric JSON onto boolean fields.
 * Each test calls the helper directly and checks the visible result on the shadow activity, the
 * file system or the parsed object.
 */
package com.vellefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FoundationTest {

    /**
     * Each test gets a new temporary directory that is removed afterwards, so unpacked files never
     * carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void finishPlaysGrowFade() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Finishing must queue the platform fade-in and fade-out pair as the pending transition.
        assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(android.R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void zipUnpacksBesideItselfAndFoldersDeleteWhole() throws Exception {
        // The name carries a numeric suffix after .zip, yet the checks below show the entries
        // still land in the zip's parent folder.
        File zip = new File(folder.getRoot(), "light_room_filters.zip.10");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry comes before the file inside it, so decompress must handle a
            // folder entry first.
            out.putNextEntry(new ZipEntry("light_room_filters/PresetFX/A/"));
            out.putNextEntry(new ZipEntry("light_room_filters/PresetFX/A/ColorMatrix.txt"));
            out.write("1,0,0,0".getBytes("UTF-8"));
        }
        FileUtil.ZipUtil.decompress(zip.getPath());
        File unpacked = new File(folder.getRoot(), "light_room_filters/PresetFX/A/ColorMatrix.txt");
        assertEquals("1,0,0,0", FileUtil.readString(unpacked));

        // Removing the top folder must take the whole nested tree with it, and readString of the
        // vanished file then gives null rather than throwing.
        FileUtil.deleteFile(new File(folder.getRoot(), "light_room_filters").getPath());
        assertTrue(!unpacked.exists() && !new File(folder.getRoot(), "light_room_filters").exists());
        assertNull(FileUtil.readString(unpacked));
    }

    static class Flags {
        boolean forceUpdate;
        boolean needUpdate;
    }

    @Test
    public void jsonReadsNumbersAsBooleans() {
        // 1 must read as true and 0 as false, while a literal true still parses.
        Flags flags = JsonUtil.getInstance().fromJson("{\"forceUpdate\":1,\"needUpdate\":0}", Flags.class);
        assertTrue(flags.forceUpdate);
        assertTrue(!flags.needUpdate);
        assertTrue(JsonUtil.getInstance().fromJson("{\"forceUpdate\":true}", Flags.class).forceUpdate);
    }
}
