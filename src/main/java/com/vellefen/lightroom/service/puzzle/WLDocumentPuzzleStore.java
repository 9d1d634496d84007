package com.vellefen.lightroom.service.puzzle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle documents being edited, one per chosen photo, and the one open in the filter screen.
 */
public class WLDocumentPuzzleStore {

    private static WLDocumentPuzzleStore instance;

    private final ArrayList<WLDocumentPuzzle> mDocuments = new ArrayList<WLDocumentPuzzle>();

    private WLDocumentPuzzle mCurrentDocumentPuzzle;

    public interface DocumentGenerateListener {
        void onComplete(List<WLDocumentPuzzle> document);
    }

    public static WLDocumentPuzzleStore getInstance() {
        if (instance == null) {
            instance = new WLDocumentPuzzleStore();
        }
        return instance;
    }

    private WLDocumentPuzzleStore() {
    }

    /**
     * Builds one document per path, in order, off the calling thread, then replaces the documents
     * with them and calls the listener on the main thread. The bitmaps are decoded later, by the
     * screens that show them.
     */
    public void createDocument(List<String> paths, final DocumentGenerateListener listener) {
        final List<String> imagePaths = new ArrayList<String>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<WLDocumentPuzzle> documents = new ArrayList<WLDocumentPuzzle>();
                for (String path : imagePaths) {
                    documents.add(new WLDocumentPuzzle(path));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDocuments.clear();
                        mDocuments.addAll(documents);
                        listener.onComplete(mDocuments);
                    }
                });
            }
        }).start();
    }

    public List<WLDocumentPuzzle> getmDocuments() {
        return mDocuments;
    }

    public WLDocumentPuzzle getCurrentDocumentPuzzle() {
        return mCurrentDocumentPuzzle;
    }

    public void setCurrentDocumentPuzzle(WLDocumentPuzzle documentPuzzle) {
        mCurrentDocumentPuzzle = documentPuzzle;
    }
}
