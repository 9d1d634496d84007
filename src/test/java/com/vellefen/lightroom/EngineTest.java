/*
 * Robolectric tests of the image engine as the app drives it. Before each test, the copyFile
 * service unpacks the bundled presets and stops itself. The tests then read the preset catalogue,
 * create puzzle documents asynchronously, and edit and render them through the wrapper. They also
 * take the V2 document through crop, rotate, undo, redo, recovery and reload, and feed bad input
 * to CPU helpers and filters. Private library fields are read by reflection, and asynchronous work
 * is awaited by polling while the main looper is idled.
 */
package com.vellefen.lightroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;

import com.vellefen.lightroom.core.CropBean;
import com.vellefen.lightroom.core.WLFilter;
import com.vellefen.lightroom.core.WLGPUImageGaussianBlurFilter;
import com.vellefen.lightroom.core.WLGPUImageTiltBlurGroupFilter;
import com.vellefen.lightroom.core.WLGPUImageVibranceFilter;
import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.color.Image;
import com.vellefen.lightroom.core.color.ImageUtils;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleWrapper;
import com.vellefen.lightroom.service.v2.WLDocumentV2;
import com.vellefen.lightroom.service.v2.WLDocumentV2Store;
import com.vellefen.sugarpuzzle.service.copyFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * The engine as the app joins it: the bundled presets unpacked by copyFile, puzzle documents
 * edited through WLDocumentPuzzleWrapper and rendered, and the V2 edit document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void unpackBundledFilters() throws Exception {
        // Starts the service with start id 1. The wait ends only when the service has called
        // stopSelf, so each test runs after it has finished.
        ServiceController<copyFile> service = Robolectric.buildService(copyFile.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void presetCatalogueIsReadFromTheUnpackedBundle() throws Exception {
        Map<String, WLPresetFilter> presets = WLPresetFilterStore.getInstance().generatePresetFilterUnits(context);
        // The catalogue keys must come back in exactly this alphabetical order.
        assertEquals(Arrays.asList("Amber", "Cool", "Fade", "Mono", "Rose", "Sepia", "Vivid"), new ArrayList<>(presets.keySet()));
        assertTrue(new File(presets.get("Amber").mPreview).isFile());

        GPUImageFilterGroup amber = presets.get("Amber").getFilterGroup();
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) children(amber).get(0);
        // mBitmap is declared on GPUImageTwoInputFilter, not on the lookup subclass, so it is read
        // through that class.
        Bitmap table = (Bitmap) field(lookup, GPUImageTwoInputFilter.class, "mBitmap");
        assertEquals(512, table.getWidth());
        // A fresh group with fresh filters on each call; the lookup image comes from the cache.
        GPUImageFilterGroup again = presets.get("Amber").getFilterGroup();
        assertNotSame(amber, again);
        assertNotSame(lookup, children(again).get(0));
        // The check is assertSame, not assertEquals, because the second group must get the very
        // same cached Bitmap object.
        assertSame(table, field(children(again).get(0), GPUImageTwoInputFilter.class, "mBitmap"));

        // ColorMatrix.txt is read by rows and handed to setColorMatrix by columns.
        GPUImageFilter matrix = children(presets.get("Mono").getFilterGroup()).get(0);
        float[] values = (float[]) field(matrix, GPUImageColorMatrixFilter.class, "mColorMatrix");
        // In column-major order for a 4x4 matrix, index 1 is row 1, column 0 of the file and index
        // 4 is row 0, column 1, so these two checks catch a matrix that was not transposed.
        assertEquals(0.299f, values[1], 0);
        assertEquals(0.587f, values[4], 0);
    }

    @Test
    public void puzzleDocumentsAreMadeOffTheMainThreadInOrder() throws Exception {
        final List<List<WLDocumentPuzzle>> completed = new ArrayList<>();
        // A one-element array lets the anonymous listener write a value back.
        final boolean[] onMainThread = new boolean[1];
        WLDocumentPuzzleStore.getInstance().createDocument(new LinkedList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")),
                new WLDocumentPuzzleStore.DocumentGenerateListener() {
                    @Override
                    public void onComplete(List<WLDocumentPuzzle> document) {
                        onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                        completed.add(document);
                    }
                });
        // Nothing has been reported when the call returns, so creation runs off the calling
        // thread.
        assertTrue(completed.isEmpty());
        waitFor(() -> !completed.isEmpty());
        assertTrue(onMainThread[0]);
        ArrayList<WLDocumentPuzzle> documents = (ArrayList<WLDocumentPuzzle>) WLDocumentPuzzleStore.getInstance().getmDocuments();
        // The list prints its paths in the order given, so creation keeps input order even though
        // it runs in the background.
        assertEquals("[/a.jpg, /b.jpg, /c.jpg]", documents.toString());
        // The listener receives the store's own list object.
        assertSame(documents, completed.get(0));
    }

    @Test
    public void wrapperAppliesPresetAndAdjustmentsAndTheImageIsRendered() throws Exception {
        WLDocumentPuzzle document = new WLDocumentPuzzle(photo().getPath());
        WLDocumentPuzzleWrapper wrapper = new WLDocumentPuzzleWrapper(document, context);
        wrapper.setFilter("Vibrance", 0.5f);
        // Setting even one adjustment clears noFilter on the content.
        assertFalse(document.getContent().noFilter);
        wrapper.setFilter("Exposure", 0.3f);
        wrapper.setFilter("SkinBuffing", 0.4f);
        // The preset is set last yet lands at index 1 below, so the filter order comes from the
        // document, not from call order.
        wrapper.setFilter("Rose", 0);

        List<GPUImageFilter> filters = document.getPuzzleFilters(context);
        // There are six filters: the preset group at 1, vibrance at 2, exposure at 3 and skin
        // smoothing at 4. The ends, 0 and 5, are not checked.
        assertEquals(6, filters.size());
        assertTrue(children((GPUImageFilterGroup) filters.get(1)).get(0) instanceof GPUImageLookupFilter);
        assertTrue(filters.get(2) instanceof WLGPUImageVibranceFilter);
        // The 0.3 given to the wrapper reaches the exposure filter unchanged.
        assertEquals(0.3f, (Float) field(filters.get(3), GPUImageExposureFilter.class, "mExposure"), 0);
        assertTrue(filters.get(4) instanceof WLGPUComposeFilter);

        // Rendering goes through the stand-in renderer: the input image, at its size.
        final Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        final List<Bitmap> results = new ArrayList<>();
        document.generateDisplayedBitmapWithFilters(source, context, new WLDocumentPuzzle.FilterListener() {
            @Override
            public void response(Bitmap result, Bitmap oriBit, boolean isError) {
                assertFalse(isError);
                results.add(result);
            }
        });
        waitFor(() -> !results.isEmpty());
        // The result is a new bitmap, 40x30 like the input, delivered without the error flag.
        assertNotSame(source, results.get(0));
        assertEquals(40, results.get(0).getWidth());
        assertEquals(30, results.get(0).getHeight());
    }

    @Test
    public void puzzleSettingsAreBackedUpAndRecovered() throws Exception {
        WLDocumentPuzzle document = new WLDocumentPuzzle(photo().getPath());
        WLDocumentPuzzleWrapper wrapper = new WLDocumentPuzzleWrapper(document, context);
        wrapper.setFilter("Mono", 0);
        wrapper.setFilter("Vibrance", 0.5f);
        // The snapshot holds Mono and vibrance 0.5, so the Amber preset and exposure set next must
        // be dropped by recovery.
        document.backupPreFilters();
        wrapper.setFilter("Amber", 0);
        wrapper.setFilter("Exposure", 1f);

        document.recoverPreFilters();
        assertEquals("Mono", document.getContent().getPresetFilter().mFilterName);
        // Exposure was set only after the snapshot, so after recovery it is absent rather than 0.
        assertNull(document.getContent().getExposureUnit());
        assertEquals(0.5f, document.getContent().getVibranceUnit().getDegree(), 0);
        // The settings came back from JSON: the preset's matrix and the setter values are numbers
        // of other types now, and the filters are still built from them.
        List<GPUImageFilter> filters = document.getPuzzleFilters(context);
        GPUImageFilter matrix = children((GPUImageFilterGroup) filters.get(1)).get(0);
        // This is the same transposed Mono coefficient as in the catalogue test, now built from
        // recovered settings.
        assertEquals(0.299f, ((float[]) field(matrix, GPUImageColorMatrixFilter.class, "mColorMatrix"))[1], 0);
        assertTrue(filters.get(2) instanceof WLGPUImageVibranceFilter);
    }

    @Test
    public void v2DocumentIsCroppedRotatedUndoneRedoneAndRecovered() throws Exception {
        WLDocumentV2Store store = WLDocumentV2Store.getInstance(context);
        File stale = new File(store.getDocumentPath(), "document1");
        stale.mkdirs();
        // The folder is back-dated three days (3 x 24 x 3600 x 1000 = 259,200,000 ms), and the
        // wait below requires creating a document to remove it.
        stale.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        final List<WLDocumentV2> created = new ArrayList<>();
        // Only success is recorded, so a failure would surface as a timeout.
        store.createDocumentWithImagePath(new Date(), photo().getPath(), 60, 90, new WLDocumentV2Store.documentGenerateListener() {
            @Override
            public void generateSuccess(WLDocumentV2 document) {
                created.add(document);
            }

            @Override
            public void generateFail(String message) {
            }
        });
        // Waits until the new document exists and the stale folder is gone.
        waitFor(() -> !created.isEmpty() && !stale.exists());
        WLDocumentV2 document = created.get(0);
        // Creating a document makes it the store's current one.
        assertSame(document, store.mCurrentDocument);
        assertEquals(20, document.getThumbnailBitmap().getWidth());

        // A mosaic overlay drawn at screen size is cropped along with the image.
        document.onFilterGenerateBitmap(Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888), WLDocumentV2.PATH.GENERATED_MOSAIC_LINE_IMAGE);
        document.onFilterAppended();
        // The crop rectangle spans 10 to 30 by 20 to 50 on a 60x90 screen, which is 20x30, so the
        // overlay is cut to 20 wide, as the decode shows.
        document.onCrop(Bitmap.createBitmap(40, 45, Bitmap.Config.ARGB_8888), new CropBean(new RectF(10, 20, 30, 50), 60, 90), 40, 45);
        assertEquals(20, BitmapUtil.decodeBitmap(document.getContent().getMosaicLineImage(), 20, 30).getWidth());
        Matrix quarterTurn = new Matrix();
        quarterTurn.postRotate(90);
        // A quarter turn makes the cropped 40x45 screen 45x40, giving the widths that the undo and
        // redo checks compare.
        document.onRotate(Bitmap.createBitmap(45, 40, Bitmap.Config.ARGB_8888), quarterTurn, 45, 40);

        // Undo returns to the 40-wide crop and redo to the 45-wide rotation. A second redo finds
        // nothing left and returns false.
        assertTrue(document.stepUndo());
        assertEquals(40, document.getScreenSizeWidth());
        assertTrue(document.stepRedo());
        assertEquals(45, document.getScreenSizeWidth());
        assertFalse(document.stepRedo());
        document.onHDR(Bitmap.createBitmap(45, 40, Bitmap.Config.ARGB_8888), 0.5f);
        // Recovery drops the HDR step and resets its degree to 0, while the source image file
        // stays on disk.
        document.stepRecover();
        assertEquals(0f, document.getContent().getHDRDegree(), 0);
        assertTrue(new File(document.getContent().getSourceImage()).isFile());

        // Made current again, the document is saved in its folder and read back with its steps.
        store.setCurrentDocument(document);
        // This is read back as a separate object: width 45 after rotation, and one undo brings
        // back the 40-wide crop.
        WLDocumentV2 saved = store.getDocumentByPath(document.getDocumentPath());
        assertEquals(45, saved.getScreenSizeWidth());
        assertTrue(saved.stepUndo());
        assertEquals(40, saved.getScreenSizeWidth());
        List<String> savedPaths = new ArrayList<>();
        for (WLDocumentV2 each : store.getDocuments()) {
            savedPaths.add(each.getDocumentPath());
        }
        // Only this document is listed, which also confirms the back-dated folder is gone.
        assertEquals(Arrays.asList(document.getDocumentPath()), savedPaths);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void v2AcneStepFillsTheMarkedSpotFromItsSurroundingsAtExport() throws Exception {
        // A flat skin tone with a dark 10x10 square at 45 to 54, and a mask marking exactly that
        // square in white.
        int skin = Color.rgb(220, 170, 150);
        Bitmap original = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        original.eraseColor(skin);
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 45; x < 55; x++) {
            for (int y = 45; y < 55; y++) {
                original.setPixel(x, y, Color.rgb(60, 30, 20));
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        File file = new File(FileUtil.FILE_CACHE_PATH, "spot.png");
        BitmapUtil.storeImagePng(original, file);
        WLDocumentV2 document = new WLDocumentV2(context, new Date(), file.getPath());
        document.initDocument(50, 50);
        // The acne step takes the current screen bitmap and the mask, and is then committed as a
        // step.
        document.onAcne(document.getScreenSizeBitmap(), mask);
        document.onFilterAppended();

        // The export group must hold at least two filters, and the processed image is read only
        // after it is built.
        assertTrue(document.getBeautyFilterGroupForExport(context).size() >= 2);
        Bitmap processed = BitmapFactory.decodeFile(document.getContent().getProcessedImage());
        // Both the former dark spot at the centre and an untouched corner must be within 12 per
        // channel of the skin tone, so the spot was filled from its surroundings.
        for (int colour : new int[]{processed.getPixel(50, 50), processed.getPixel(5, 5)}) {
            assertEquals(Color.red(skin), Color.red(colour), 12);
            assertEquals(Color.green(skin), Color.green(colour), 12);
            assertEquals(Color.blue(skin), Color.blue(colour), 12);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void v2DocumentFromAnUnreadableImageFails() throws Exception {
        final List<String> results = new ArrayList<>();
        File notAnImage = new File(FileUtil.FILE_CACHE_PATH, "notes.jpg");
        // The file holds text bytes under a .jpg name, so the decoder, not the extension, decides.
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        WLDocumentV2Store.getInstance(context).createDocumentWithImagePath(new Date(), notAnImage.getPath(),
                60, 90, new WLDocumentV2Store.documentGenerateListener() {
                    @Override
                    public void generateSuccess(WLDocumentV2 document) {
                        results.add("success");
                    }

                    @Override
                    public void generateFail(String message) {
                        results.add("fail");
                    }
                });
        waitFor(() -> !results.isEmpty());
        // Exactly one callback fires, and it is the failure one.
        assertEquals(Arrays.asList("fail"), results);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cpuHelpersWhitenByBetaFindNoSkinInGreyAndKeepSmallImagesAtTheirSize() throws Exception {
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        // log(x * (beta - 1) + 1) / log(beta) with beta 4 lifts 128 to about 169, on every pixel.
        Bitmap white = ImageUtils.getWhiteSkinBitmap(new Image(grey), 4);
        for (int colour : new int[]{white.getPixel(0, 0), white.getPixel(1, 2)}) {
            assertEquals(169, Color.red(colour), 1);
            assertEquals(169, Color.blue(colour), 1);
        }
        // A uniform grey image yields no major colour, so the result is null.
        assertNull(ImageUtils.getMajorColor(new Image(grey)));

        // A 60x90 photo under a limit of 200 keeps its size; over a limit of 45 it is scaled down.
        assertEquals(60, BitmapUtil.decodeBitmap(photo().getPath(), 200, false).getWidth());
        // Halving keeps the aspect: 90 high becomes 45 and 60 wide becomes 30.
        assertEquals(30, BitmapUtil.decodeBitmap(photo().getPath(), 45, false).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filtersDrawWithAnUndecodableSourceAndBeforeTheirSettings() throws Exception {
        // The text file sits in its own blur folder, so anything the blur filter writes beside it
        // can be checked.
        File notAnImage = new File(FileUtil.FILE_CACHE_PATH, "blur/notes.jpg");
        notAnImage.getParentFile().mkdirs();
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        WLProcessUnit blurUnit = new WLProcessUnit();
        blurUnit.setFilterName(WLGPUImageGaussianBlurFilter.class.getName());
        // The map key names the setter setPath and gives it the unreadable file's path.
        blurUnit.setFilterMap(new HashMap<String, Object>(Collections.singletonMap("setPath", notAnImage.getPath())));
        WLProcessUnit tiltUnit = new WLProcessUnit();
        // The tilt unit has no settings map, so it is drawn before any settings are applied.
        tiltUnit.setFilterName(WLGPUImageTiltBlurGroupFilter.class.getName());
        for (WLProcessUnit unit : new WLProcessUnit[]{blurUnit, tiltUnit}) {
            GPUImageFilter filter = WLFilter.getFilterByUnit(unit, context);
            filter.init();
            // Drawing with texture 0 and null buffers must not throw for either filter.
            filter.onDraw(0, null, null);
        }
        // No gaussianBlur.jpg may be written next to a source that cannot be decoded.
        assertFalse(new File(notAnImage.getParent(), "gaussianBlur.jpg").exists());
    }

    /**
     * Writes a blank 60x90 PNG to the engine's cache folder, overwriting the same file on each
     * call.
     */
    private File photo() throws Exception {
        File file = new File(FileUtil.FILE_CACHE_PATH, "photo.png");
        BitmapUtil.storeImagePng(Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888), file);
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<GPUImageFilter> children(GPUImageFilterGroup group) throws Exception {
        // mFilters is private to GPUImageFilterGroup, so it is read by reflection.
        return (List<GPUImageFilter>) field(group, GPUImageFilterGroup.class, "mFilters");
    }

    /**
     * getDeclaredField sees only fields declared on type itself, so callers pass the declaring
     * class, not the object's runtime class.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Polls the condition for up to 10 seconds and fails with "timed out" after that.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idles the main looper each round so posted callbacks run, then sleeps so background
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
