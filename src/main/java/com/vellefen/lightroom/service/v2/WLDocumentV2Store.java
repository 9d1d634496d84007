/*
 * Holds WLDocumentV2 documents under the cache path, with one instance for the process, built from
 * a non-null Context. createDocumentWithImagePath builds and initialises a document on a worker
 * thread and makes it current by writing it to disk. It then reports the outcome to the listener
 * on the main thread and deletes old document folders. getDocuments and getDocumentByPath read
 * documents back from their document.data files, and removeDocument deletes a document's folder.
 */
package com.vellefen.lightroom.service.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.lightroom.core.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WLDocumentV2Store {

    /**
     * Created on the first getInstance call that has a non-null context, and never reset.
     */
    private static WLDocumentV2Store ourInstance;

    /**
     * The document last passed to setCurrentDocument. It is written from the worker thread when
     * createDocumentWithImagePath runs.
     */
    public WLDocumentV2 mCurrentDocument;

    private final Context mContext;

    private String mDocumentPath;

    /**
     * Callback for createDocumentWithImagePath, run on the main thread. generateFail is called
     * when initialising or saving throws IOException, and generateSuccess otherwise.
     */
    public interface documentGenerateListener {
        void generateSuccess(WLDocumentV2 document);

        void generateFail(String message);
    }

    /**
     * Returns null only while no instance exists and the context is null. Once the instance is
     * built, later calls return it whatever context they pass.
     */
    public static WLDocumentV2Store getInstance(Context mContext) {
        if (ourInstance == null) {
            if (mContext == null) {
                return null;
            } else {
                ourInstance = new WLDocumentV2Store(mContext);
            }
        }
        return ourInstance;
    }

    private WLDocumentV2Store(Context context) {
        this.mContext = context;
        if (mContext == null) {
            LogUtil.d("需要先初始化mContext");
            throw new IllegalArgumentException("需要先初始化mContext");
        }
        // Every document lives under this shared cache path, which is also the folder the two-day
        // cleanup scans.
        mDocumentPath = FileUtil.FILE_CACHE_PATH;
        FileUtil.checkAndMakeFile(mDocumentPath);
    }

    /**
     * 创建新的document
     *
     * @param date
     * @param filePath
     * @param preWidth
     * @param preHeight
     */
    public void createDocumentWithImagePath(final Date date, final String filePath, final int preWidth, final int preHeight, final documentGenerateListener listener) {
        // Checked on the caller's thread, so bad input throws at once instead of on the worker.
        // The listener must not be null, since it is called without a check.
        if (date == null || StringUtil.isEmpty(filePath)) {
            throw new IllegalArgumentException("参数异常");
        }
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WLDocumentV2 document = new WLDocumentV2(context, date, filePath);
                // An IOException here goes to generateFail instead of generateSuccess.
                final IOException[] failure = new IOException[1];
                try {
                    //初始化document
                    document.initDocument(preWidth, preHeight);
                    //set成为workingDocument
                    setCurrentDocument(document);
                } catch (IOException e) {
                    e.printStackTrace();
                    failure[0] = e;
                }
                // Both outcomes are posted to the main looper, so the listener may touch views.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure[0] != null) {
                            listener.generateFail(failure[0].getMessage());
                        } else {
                            listener.generateSuccess(document);
                        }
                    }
                });

                //删除所有两天前的document文件夹
                final long currentTime = new Date().getTime();
                // Cleanup runs after the callback is posted, so it does not delay it.
                File file = new File(FileUtil.FILE_CACHE_PATH);
                // Keeps only folders whose name starts with "document" and that were last changed
                // more than 172800000 ms ago (2 × 24 × 3600 × 1000, two days).
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File path) {
                        return !path.isFile()
                                && path.getName().startsWith("document")
                                && (currentTime - path.lastModified() > 172800000L);
                    }
                });
                // Needs the cache folder to be listable, because File.listFiles gives null
                // otherwise.
                for (File mFile : files) {
                    FileUtil.deleteFile(mFile);
                }
            }
        }).start();
    }

    /**
     * 切换到已经存在的document
     *
     * @param document
     */
    public void setCurrentDocument(WLDocumentV2 document) throws IOException {
        // The document is written to its own document.data, where getDocuments reads it back.
        this.mCurrentDocument = document;
        // The field is set before the write, so it holds the document even when the write throws.
        FileUtil.writeObject(document.getDocumentPath(), document);
    }

    /**
     * 删除document
     *
     * @param document
     */
    public void removeDocument(WLDocumentV2 document) {
        // A null document is ignored. Otherwise the path from its getCurrentFolder is deleted, not
        // just document.data.
        if (document != null) {
            FileUtil.deleteFile(document.getCurrentFolder());
        }
    }

    /**
     * 通過document的文件路徑獲取該document的實例
     *
     * @param documentPath
     */
    public WLDocumentV2 getDocumentByPath(String documentPath) {
        // Only an existing path ending in document.data is read. Any other path, or a read that
        // throws IOException, gives null.
        if (FileUtil.exist(documentPath) && documentPath.endsWith("document.data")) {
            try {
                // The cast expects the serialised WLDocumentV2 that setCurrentDocument writes.
                WLDocumentV2 document = (WLDocumentV2) FileUtil.readObject(documentPath);
                return document;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 获取所有document的实例
     */
    public ArrayList<WLDocumentV2> getDocuments() {
        ArrayList<WLDocumentV2> documents = new ArrayList<>();
        List<String> dirs = FileUtil.getFilePathsByFile(getDocumentPath());
        for (String path : dirs) {
            // Each entry of the cache folder is treated as a document folder, and entries
            // without a document.data are skipped, as are those that cannot be read.
            path = getDocumentPath() + "/" + path + "/document.data";
            try {
                if (FileUtil.exist(path)) {
                    WLDocumentV2 document = (WLDocumentV2) FileUtil.readObject(path);
                    if (document != null) {
                        documents.add(document);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The list may be empty but is never null.
        return documents;
    }


    /**
     * Fixed in the constructor to the cache path.
     */
    public String getDocumentPath() {
        return mDocumentPath;
    }

}
