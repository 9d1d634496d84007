/*
 * Collects static helpers for the puzzle app: density-based sizing, image downscale math,
 * view-to-bitmap capture, MD5 and UUID strings, image naming, and scans of the template cache
 * directory for files ending in _preview.jpg. Most of the rest works on lists of
 * SugarCategory.PuzzleTemplate. Each template's metadata JSON is parsed into previewInfo, and its
 * id is looked up in a SparseIntArray of downloaded ids. The result is then grouped by style or
 * filtered by image count. That SparseIntArray round-trips with a comma-separated id string
 * through parseIdsToIntArray and parseIntArrayToIds. Several methods write downloadStatus and
 * previewInfo back onto the passed templates, so callers see those fields change.
 */
package com.vellefen.sugarpuzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseIntArray;
import android.view.View;

import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.core.util.JsonUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.WApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class Util {
    /**
     * Scales by the screen density held in WApplication and truncates toward zero, so with density
     * 2.75, 10 dip gives 27.5 and returns 27.
     */
    public static int dip2px(int dip) {
        return (int) (dip * WApplication.mScreenDensity);
    }

    /**
     * Returns a random UUID in its 36-character hyphenated form; generateUUID below does the same.
     */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Hashes the characters of the given string, encoded with the platform default charset, not
     * the contents of any file. Returns 32 lowercase hex digits, or null if no MD5 provider is
     * available.
     */
    public static String getMD5(String filename) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        String s = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            byte[] bytes = filename.getBytes();

            mdInst.update(bytes);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // The bound of 16 matches the fixed MD5 digest length, so str is filled exactly.
            for (int i = 0; i < 16; i++) {
                byte b = md[i];
                // The byte is sign-extended to int first, but masking after the unsigned shift
                // keeps only its high nibble: for 0xA7 (-89) the shift gives 0x0FFFFFFA, the mask
                // leaves 0xA, and the pair written is "a7".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            s = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * Fits a primary dimension into the given bounds while keeping the actual aspect ratio; a zero
     * bound means unconstrained. Example: bounds 400 by 300 for an 800 by 800 source give ratio
     * 1.0, and 400 overshoots 300, so 300 is returned.
     */
    public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                          int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            // Example: maxSecondary 200 with an 800 by 400 source gives ratio 0.5, so the primary
            // becomes 400.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            // With only the primary bound given, the bound itself is returned without checking the
            // ratio.
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        // ratio is secondary per primary, so resized * ratio is the secondary size this candidate
        // would produce.
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * Returns the largest power of two not above the smaller shrink ratio, so dividing by it keeps
     * both dimensions at least as large as requested. Example: 4000 by 3000 into 1000 by 1000
     * gives ratios 4 and 3, min 3; n goes from 1 to 2, and 4 > 3 stops it, so the result is 2.
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // A ratio below 2 leaves n at 1, meaning no downsampling.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * View to Bitmap
     *
     * @param v      view
     * @param config config of image
     * @return bitmap
     */
    public static Bitmap getViewBitmap(View v, Bitmap.Config config) {
        // The view must already be laid out: its current width and height size the bitmap, and
        // Bitmap.createBitmap rejects a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                config);
        Canvas cvs = new Canvas();
        cvs.setBitmap(bitmap);
        // Drawing into a Canvas backed by the new bitmap renders the view and its children
        // directly into it.
        v.draw(cvs);
        return bitmap;
    }

    /**
     * Sets drawing-cache options on the view, then returns the bitmap produced by getViewBitmap's
     * direct draw.
     */
    public static Bitmap viewToBitMap(View v, Bitmap.Config config) {
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheEnabled(false);
        v.buildDrawingCache(false);
        return getViewBitmap(v, config);
    }

    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Names take the form IMG_<yyyyMMdd>_wc<epoch millis>.jpg, with both parts taken from the same
     * Date so they agree.
     */
    public static String genereateImageName() {
        Date date = new Date();
        String template = "IMG_%s_wc%s.jpg";
        return String.format(template, dateFormat.format(date), date.getTime());
    }


    /**
     * Copies the names from listTemplateFile into an ArrayList in the same order; a null array
     * passes through as null rather than an empty list.
     */
    public static ArrayList<String> initTemplateSrc(String type) {
        String[] allList = listTemplateFile(type);
        ArrayList<String> puzzleTypeList;
        if (allList == null) {
            puzzleTypeList = null;
        } else {
            puzzleTypeList = new ArrayList<>(allList.length);
            for (String name : allList) {
                puzzleTypeList.add(name);
            }
        }
        return puzzleTypeList;
    }

    /**
     * 枚举出所有的预览图片
     * <p/>
     *
     * @param type
     * @return
     */
    public static String[] listTemplateFile(String type) {
        // Lists only names directly inside the template cache directory that end in _preview.jpg.
        // File.list returns null when that path is not a directory or cannot be read, and its
        // order is unspecified.
        String mTemplateFilePath = DirType.TEMPLATE_PATH;
        File allFile = new File(mTemplateFilePath);
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith("_preview.jpg");
            }
        };
        String[] filenames = allFile.list(filenameFilter);
        return filenames;
    }

    /**
     * 返回的是已排序的预览图片文件名List
     *
     * @return
     */
    public static ArrayList<String> getSortedPreviewFileList() {
        // Stays null, rather than becoming an empty list, when the directory is missing or holds
        // no preview files.
        ArrayList<String> puzzleTypeList = null;
        String mTemplateFilePath = DirType.TEMPLATE_PATH;
        File allFile = new File(mTemplateFilePath);
        if (allFile.exists() && allFile.isDirectory()) {
            File[] fileArray = allFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith("_preview.jpg");
                }
            });
            if (fileArray != null && fileArray.length != 0) {
                Arrays.sort(fileArray, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // The arguments are compared in reverse, so the most recently modified
                        // preview comes first.
                        return Long.compare(rhs.lastModified(), lhs.lastModified());
                    }
                });
                puzzleTypeList = new ArrayList<>(fileArray.length);
                for (File file : fileArray) {
                    puzzleTypeList.add(file.getName());
                }
            }
        }
        return puzzleTypeList;
    }


    /**
     * Joins image count and name with an underscore, e.g. 3 and "grid" give "3_grid"; a null info
     * gives the empty string.
     */
    private static String extractPreviewName(TemplatePreviewInfo previewInfo) {
        return previewInfo == null ? "" : previewInfo.image_count + "_" + previewInfo.name;
    }

    /**
     * 根据风格来分类
     *
     * @param templateArrayList
     * @param sparseIntArray    为null时表示获取全部
     * @return
     */
    public static HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> classifyTemplateByStyle(
            ArrayList<SugarCategory.PuzzleTemplate> templateArrayList, SparseIntArray sparseIntArray) {
        // Returns null for a null or empty list; otherwise returns a map from previewInfo.style to
        // that style's templates in input order.
        HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> categoryMap = null;
        if (templateArrayList != null && !templateArrayList.isEmpty()) {
            categoryMap = new HashMap<>();
            for (SugarCategory.PuzzleTemplate template : templateArrayList) {
                // -100 is the default SparseIntArray.get returns for an absent key, so this is a
                // membership test. It only sets DOWNLOADED; templates missing from the set keep
                // whatever status they had.
                if (sparseIntArray != null && sparseIntArray.get(template.id, -100) != -100) {
                    template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADED;
                }
                // Metadata is reparsed on every call, replacing any earlier previewInfo; templates
                // whose metadata yields null are left out of the map.
                template.previewInfo = JsonUtil.getInstance().fromJson(template.metadata, TemplatePreviewInfo.class);
                if (template.previewInfo != null) {
                    // A bucket is created the first time a style is seen; a null style is kept as
                    // the HashMap's null key.
                    if (!categoryMap.containsKey(template.previewInfo.style)) {
                        categoryMap.put(template.previewInfo.style, new ArrayList<SugarCategory.PuzzleTemplate>());
                    }
                    ArrayList<SugarCategory.PuzzleTemplate> templatePreviewList = categoryMap.get(template.previewInfo.style);
                    templatePreviewList.add(template);
                }
            }
        }
        return categoryMap;
    }

    /**
     * 获取所有已下载的模板
     * @param templateArrayList
     * @param sparseIntArray
     * @return
     */
    public static HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> classifyDownloadedTemplateByStyle(
            ArrayList<SugarCategory.PuzzleTemplate> templateArrayList, SparseIntArray sparseIntArray) {
        // Only downloaded templates end up here, and a style gets a bucket only once one of its
        // templates is found downloaded, so no bucket is empty. Returns null when the list or the
        // downloaded set is null or empty.
        HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> categoryMap = null;
        // 如果为null，就无需再进行判断
        if(templateArrayList == null ||
                templateArrayList.isEmpty() ||
                sparseIntArray == null ||
                sparseIntArray.size() == 0){
            return categoryMap;
        }

        categoryMap = new HashMap<>();
        for (SugarCategory.PuzzleTemplate template : templateArrayList) {
            // previewInfo is reparsed for every template, whether downloaded or not.
            template.previewInfo = JsonUtil.getInstance().fromJson(template.metadata, TemplatePreviewInfo.class);
            if (template.previewInfo != null) {
                if (!categoryMap.containsKey(template.previewInfo.style) &&
                        sparseIntArray.get(template.id, -100) != -100) {
                    categoryMap.put(template.previewInfo.style, new ArrayList<SugarCategory.PuzzleTemplate>());
                }
                ArrayList<SugarCategory.PuzzleTemplate> templatePreviewList = categoryMap.get(template.previewInfo.style);
                // The null check skips templates of a style that has no downloaded member yet; a
                // later downloaded template of that style still creates the bucket.
                if (templatePreviewList != null &&
                        sparseIntArray.get(template.id, -100) != -100) {
                    // 设置下载状态
                    template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADED;
                    templatePreviewList.add(template);
                }
            }
        }
        return categoryMap;
    }

    public static ArrayList<SugarCategory.PuzzleTemplate> extractTemplateListByCount(ArrayList<SugarCategory.PuzzleTemplate> templateArrayList, int specifiedCount, SparseIntArray sparseIntArray) {
        // Throws before scanning, so a non-positive count fails even for an empty list;
        // templateArrayList must be non-null because it is iterated directly.
        if (specifiedCount <= 0) {
            throw new IllegalArgumentException("specifiedCount must be greater than 0");
        }

        ArrayList<SugarCategory.PuzzleTemplate> templateList = new ArrayList<>();
        for (SugarCategory.PuzzleTemplate template : templateArrayList) {
            // Marks downloaded templates but does not filter on that: every template whose parsed
            // image_count equals specifiedCount is returned, downloaded or not, in input order.
            if (sparseIntArray != null && sparseIntArray.get(template.id, -100) != -100) {
                // 如果是已下载的模块
                template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADED;
            }

            template.previewInfo = JsonUtil.getInstance().fromJson(template.metadata, TemplatePreviewInfo.class);
            if (template.previewInfo != null && template.previewInfo.image_count == specifiedCount) {
                templateList.add(template);
            }
        }
        return templateList;
    }


    /**
     * 返回指定图片数量的已下载模板
     * @param templateArrayList
     * @param specifiedCount
     * @param sparseIntArray
     * @return
     */
    public static ArrayList<SugarCategory.PuzzleTemplate> extractDownloadedTemplateListByCount(
            ArrayList<SugarCategory.PuzzleTemplate> templateArrayList,
            int specifiedCount, SparseIntArray sparseIntArray) {

        if (specifiedCount <= 0) {
            throw new IllegalArgumentException("specifiedCount must be greater than 0");
        }

        // Stays null when the list or the downloaded set is null or empty.
        ArrayList<SugarCategory.PuzzleTemplate> templateList = null;

        if(templateArrayList == null ||
                templateArrayList.isEmpty() ||
                sparseIntArray == null ||
                sparseIntArray.size() == 0){
            return templateList;
        }

        templateList = new ArrayList<>();
        for (SugarCategory.PuzzleTemplate template : templateArrayList) {
            // Unlike the other helpers, an already parsed previewInfo is reused, so metadata is
            // parsed at most once per template; downloadStatus is not touched here.
            if (template.previewInfo == null) {
                template.previewInfo = JsonUtil.getInstance().fromJson(template.metadata, TemplatePreviewInfo.class);
            }
            // A template must match both the image count and the downloaded set.
            if (template.previewInfo != null && template.previewInfo.image_count == specifiedCount &&
                    sparseIntArray.get(template.id, -100) != -100) {
                templateList.add(template);
            }
        }
        return templateList;
    }

    /**
     * 计算出Template的状态
     *
     * @param templateArrayList
     * @param sparseIntArray    null表示要获取的是全部
     */
    public static void adjustTemplatesStatus(ArrayList<SugarCategory.PuzzleTemplate> templateArrayList,
                                             SparseIntArray sparseIntArray) {
        // Unlike the classifiers, this rewrites every template's status in both directions, so a
        // null or empty set resets all of them to TO_BE_DOWNLOAD.
        if (templateArrayList == null || templateArrayList.isEmpty()) {
            return;
        }

        for (SugarCategory.PuzzleTemplate template : templateArrayList) {
            if (sparseIntArray != null && sparseIntArray.get(template.id, -100) != -100) {
                // 如果是已下载的模块
                template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADED;
            } else {
                template.downloadStatus = SugarCategory.TemplateDownloadStatus.TO_BE_DOWNLOAD;
            }
        }
    }


    @Deprecated
    private static HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> classifyTemplateByStyle(
            HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatesByStyle, SparseIntArray sparseIntArray) {
        HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> categoryMap = null;
        if (templatesByStyle == null || templatesByStyle.isEmpty() || sparseIntArray == null || sparseIntArray.size() == 0) {
            return categoryMap;
        }
        categoryMap = new HashMap<>();
        Set<String> set = templatesByStyle.keySet();                   //styles
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ArrayList<SugarCategory.PuzzleTemplate> list = templatesByStyle.get(key);
            for (SugarCategory.PuzzleTemplate template : list) {
                if (!categoryMap.containsKey(key) && sparseIntArray.get(template.id, -100) != -100) {
                    categoryMap.put(key, new ArrayList<SugarCategory.PuzzleTemplate>());
                }
                ArrayList<SugarCategory.PuzzleTemplate> templatePreviewList = categoryMap.get(template.previewInfo.style);
                templatePreviewList.add(template);
            }
        }
        return categoryMap;
    }

    /**
     * 根据已下载的TemplateId按风格分类
     *
     * @param templateArrayList
     * @param downloadIds
     * @return
     */
    public static HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> getTemplateCategoryByIds(
            ArrayList<SugarCategory.PuzzleTemplate> templateArrayList, String downloadIds) {
        // 首先将downloadIds 整理成SparseIntArray
        SparseIntArray intArray = parseIdsToIntArray(downloadIds);

        // When downloadIds is empty the set is null, so nothing is marked downloaded, but every
        // template is still grouped by style.
        return classifyTemplateByStyle(templateArrayList, intArray);
    }

    /**
     * 将downloadIds转成SparseIntArray，便于后面的比较
     *
     * @param downloadIds
     * @return 如果downloadIds的长度不大于0，则返回null
     */
    public static SparseIntArray parseIdsToIntArray(String downloadIds) {
        // downloadIds must be non-null, and an empty string yields null rather than an empty
        // array. Example: "3, 7" splits into "3" and " 7", which trim and parse to keys 3 and 7.
        // An inner empty part, as in "3,,7", or any non-integer part throws NumberFormatException.
        if (downloadIds.length() > 0) {
            String[] idsArray = downloadIds.split(",");
            // split drops trailing empty strings, so an input made only of commas such as ","
            // gives a zero-length array and falls through to null.
            if (idsArray != null && idsArray.length > 0) {
                SparseIntArray array = new SparseIntArray(idsArray.length);

                for (String idStr : idsArray) {
                    int idInt = Integer.parseInt(idStr.trim());
                    // Storing each id as its own value lets parseIntArrayToIds write the ids back
                    // with valueAt.
                    array.put(idInt, idInt);
                }
                return array;
            }
        }
        return null;
    }

    /**
     * 将SparseIntArray解析成downloadIds
     *
     * @param intArray
     * @return 如果intArray为null或者size()==0，则返回""
     */
    public static String parseIntArrayToIds(SparseIntArray intArray) {
        if (intArray == null || intArray.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // SparseIntArray keeps keys in ascending order, so the output is sorted by id: "7,3"
        // parses and joins back as "3,7", and duplicate ids collapse to one.
        for (int i = 0; i < intArray.size(); i++) {
            if (i == 0) {
                sb.append(intArray.valueAt(i));
            } else {
                sb.append(",").append(intArray.valueAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Both PREVIEW_PATH and TEMPLATE_PATH join FileUtil.FILE_CACHE_PATH with the template folder
     * name, so they name the same directory, the one listTemplateFile and getSortedPreviewFileList
     * scan.
     */
    public static class DirType {
        public static final String TEMPLATE = "template";
        public static final String PREVIEW = "preview";
        public static final String IMAGE = "image";
        public static final String JSON = "json";

        public static final String PREVIEW_PATH = FileUtil.FILE_CACHE_PATH + "/" + TEMPLATE;
        public static final String TEMPLATE_PATH = FileUtil.FILE_CACHE_PATH + "/" + TEMPLATE;
    }
}
