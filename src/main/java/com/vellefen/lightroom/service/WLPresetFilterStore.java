/*
 * Builds named filter collections from folders on disk, one collection per category: preset, skin,
 * texture and light effects. Each subfolder of a category folder becomes a WLPresetFilter, and the
 * asset files it contains decide which WLProcessUnit steps it gets. The category maps are cached
 * on the lazily created single instance. A map is rebuilt only while it is null or empty, so a
 * later call after a failed or empty scan tries the disk again. All paths are resolved under the
 * root that getFilterFolder returns.
 */
package com.vellefen.lightroom.service;

import android.content.Context;

import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.core.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLPresetFilterStore {

    private static WLPresetFilterStore instance = null;
    private Map<String,WLPresetFilter> presetFilters;
    private Map<String,WLPresetFilter> skinFilters;
    private Map<String,WLPresetFilter> textureFilters;
    private Map<String,WLPresetFilter> lightFxFilters;

    public static final String PATH_PRESET_FILTER = "light_room_filters/PresetFX";
    public static final String PATH_SKIN_FILTER = "light_room_filters/SkinFx";
    public static final String PATH_TEXTURE_FILTER = "light_room_filters/TextureFx";
    public static final String PATH_LIGHTFX_FILTER = "light_room_filters/LightFX";
    public static final String PATH_SHADER = "light_room_filters/";

    /**
     * Matches names like "1.Overlay.png": group 1 is the word between the first two dots, here
     * "Overlay", which becomes part of a blend filter class name. find() is used, so the match may
     * start anywhere in the name.
     */
    public static final String regex = "\\d+\\.(\\w+)\\..+";
    public static final Pattern pattern = Pattern.compile(regex);

    private WLPresetFilterStore() {
    }

    /**
     * Creates the single instance on first call; the cached category maps live on it.
     */
    public static WLPresetFilterStore getInstance() {
        if (instance == null) {
            instance = new WLPresetFilterStore();
        }
        return instance;
    }

    /**
     * Creates the folder from getDataFilterFolder if it is missing (mkdir makes one level only),
     * then returns FileUtil.FILE_CACHE_PATH, the root every filter path in this class is built on.
     */
    public static String getFilterFolder(){
        String path = getDataFilterFolder();
        File folder = new File(path);
        if(!folder.exists()){
            folder.mkdir();
        }
        return FileUtil.FILE_CACHE_PATH;
    }

    /**
     * True only when the shader folder under the cache root exists and holds each name in files.
     * PATH_SHADER ends with a slash, so the names are appended directly.
     */
    public static boolean checkFiles(){
        boolean isExist = false;
        String filterFolder = getFilterFolder() + "/" +PATH_SHADER;
        if(new File(filterFolder).exists()){
            String files[] = {"PresetFX"};
            for(String file : files){
                if(!new File(filterFolder+file).exists()){
                    return isExist;
                }
            }
            isExist = true;
        }
        return isExist;
    }

    public static String getDataFilterFolder(){
        return "/data/data/lightRoom";
    }

    /**
     * 生成所有预设滤镜
     */
    public Map<String, WLPresetFilter> generatePresetFilterUnits(Context context) {
        // The null-or-empty test means an empty result from a missing folder is rescanned on the
        // next call.
        if(presetFilters == null || presetFilters.size() == 0)
            presetFilters = generateProcessFilters(context,PATH_PRESET_FILTER);
        return presetFilters;
    }

    public Map<String, WLPresetFilter> generateSkinFilterUnits(Context context) {
        if(skinFilters == null || skinFilters.size() == 0)
            skinFilters = generateProcessFilters(context,PATH_SKIN_FILTER);
        return skinFilters;
    }

    public Map<String, WLPresetFilter> generateTextureFxUnits(Context context) {
        if(textureFilters == null || textureFilters.size() == 0)
            textureFilters = generateProcessFilters(context,PATH_TEXTURE_FILTER);
        return textureFilters;
    }

    public Map<String, WLPresetFilter> generateLightFxUnits(Context context) {
        if(lightFxFilters == null || lightFxFilters.size() == 0)
            lightFxFilters = generateProcessFilters(context,PATH_LIGHTFX_FILTER);
        return lightFxFilters;
    }

    /**
     * Scans pathFilter under the cache root and returns a map from subfolder name to filter, in
     * sorted name order because the map is a LinkedHashMap filled after sorting.
     */
    private static Map<String, WLPresetFilter> generateProcessFilters(Context context,String pathFilter) {
        Map<String, WLPresetFilter> processFilters = new LinkedHashMap<String, WLPresetFilter>();
        String filterFolder = getFilterFolder() ;
        File[] filters = new File(filterFolder+"/"+pathFilter).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; the caller
        // then gets an empty map.
        if (filters == null) {
            return processFilters;
        }
        Arrays.sort(filters);
        LogUtil.d(Arrays.toString(filters));
        for (File filter : filters) {
            WLPresetFilter preFilter = new WLPresetFilter(context);
            preFilter.mFilterName=filter.getName();
            // Plain files return null from list() and are skipped, so only subfolders become
            // filters.
            if(filter.list() == null){
                continue;
            }

            List<String> assets = Arrays.asList(filter.list());
            ArrayList<WLProcessUnit> processUnits = new ArrayList<WLProcessUnit>();

            if(assets.contains("preview.png")){
                preFilter.mPreview = filter.getPath()+"/preview.png";
            }

            // Units are appended in a fixed order: lookup, color matrix, light/dark mask, channel
            // lookup, then one blend unit per matching file in listing order.
            if (assets.contains("Lookup.png")) {
                WLProcessUnit lookup = new WLProcessUnit(0);
                lookup.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter");
                lookup.setTexturePath1(filter.getPath()+"/Lookup.png");
                processUnits.add(lookup);
            }

            if(assets.contains("ColorMatrix.txt")){
                WLProcessUnit colorMatrix = new WLProcessUnit(0);
                colorMatrix.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter");
                HashMap<String,Object> filterMap = new HashMap<>();
                String fileString = FileUtil.readString(filter.getPath()+"/ColorMatrix.txt");
                // The text file holds comma-separated numbers; the loop below assumes 16 of them,
                // a 4x4 matrix.
                String[] filterColorMatrix = fileString.split(",");
                float[] filterColorMatrixArray = new float[filterColorMatrix.length];
                // 按列优先读取矩阵（转置）
                for(int i=0;i<filterColorMatrix.length;i++){
                    // Output i takes input row i%4, column i/4. Example: i=1 reads index
                    // (1%4)*4+1/4 = 4, so output[1] = input[4]; i=4 reads index 1.
                    filterColorMatrixArray[i] = Float.parseFloat(filterColorMatrix[(i%4)*4+i/4]);
                }
                filterMap.put("setColorMatrix",filterColorMatrixArray);
                colorMatrix.setFilterMap(filterMap);
                processUnits.add(colorMatrix);
            }

            // Classic.Dark.png alone decides this unit, which takes both the Light and Dark
            // texture paths.
            if (assets.contains("Classic.Dark.png")) {
                WLProcessUnit blendLightDark = new WLProcessUnit(0);
                blendLightDark.setFilterName("com.vellefen.lightroom.core.WLGPUImageLightDarkMaskFilter");
                blendLightDark.setTexturePath1(filter.getPath()+"/Classic.Light.png");
                blendLightDark.setTexturePath2(filter.getPath()+"/Classic.Dark.png");
                processUnits.add(blendLightDark);
            }
            if (assets.contains("Classic.Channel.png")) {
                WLProcessUnit channelClassic = new WLProcessUnit(0);
                channelClassic.setFilterName("com.vellefen.lightroom.core.WLGPUImageClassicLookupFilter");
                channelClassic.setTexturePath1(filter.getPath()+"/Classic.Channel.png");
                processUnits.add(channelClassic);
            }


            // Each name matching the pattern adds a blend unit; the fixed asset names above
            // contain no digits before a dot, so they do not match.
            for (String config : assets) {
                Matcher match = pattern.matcher(config);
                if (match.find()) {
                    String className = "jp.co.cyberagent.android.gpuimage.GPUImage%sBlendFilter";
                    // For "2.Screen.png" this gives
                    // jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter; the class is
                    // only named here, not checked.
                    className = String.format(className,match.group(1));
                    LogUtil.d(className);
                    WLProcessUnit blendUnit = new WLProcessUnit(0);
                    blendUnit.setFilterName(className);
                    blendUnit.setTexturePath1(filter.getPath()+"/"+config);
                    processUnits.add(blendUnit);
                }
            }

            preFilter.setProcessUnits(processUnits);

            // The key is the folder name, which WLDocumentPuzzleWrapper.getPresetFilter uses for
            // lookup; a map holds one filter per name.
            processFilters.put(preFilter.mFilterName, preFilter);
        }

        return processFilters;
    }


}
