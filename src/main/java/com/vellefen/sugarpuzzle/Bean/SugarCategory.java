/*
 * Serializable record for one category, with a nested template type and constants for download
 * state.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

public class SugarCategory implements Serializable{
    public int id;
    public String name;
    public String description;
    public int class_id;
    public String preview_url;
    public long created_at;
    public int version;
    public int position;
    public int app_id;
    public int platform_id;
    public String content;

    /**
     * Integer states numbered 0 to 2, used by PuzzleTemplate.downloadStatus.
     */
    public static class TemplateDownloadStatus{
        public static final int TO_BE_DOWNLOAD = 0;
        public static final int DOWNLOADING = 1;
        public static final int DOWNLOADED = 2;
    }

    public static class PuzzleTemplate  implements Serializable{
        public int id;
        public String name ;
        public String description;
        public String url;
        public String metadata;
        public String content;
        public String preview_url;
        public long created_at;
        public int position;
        public int group_id;

        public TemplatePreviewInfo previewInfo;

        /**
         * Each new template starts in TO_BE_DOWNLOAD; previewInfo is also Serializable, so a
         * template and its preview serialize together.
         */
        public int downloadStatus = TemplateDownloadStatus.TO_BE_DOWNLOAD;
    }
}
