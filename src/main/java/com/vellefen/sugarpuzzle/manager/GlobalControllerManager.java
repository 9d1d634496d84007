/*
 * Holds remote settings: a general upgrade URL and a map from channel name to upgrade URL.
 * initInstance fetches the settings JSON asynchronously. A usable reply is parsed into the shared
 * static controller, and its raw text is saved to a file in the app's files directory.
 * getGlobalController loads lazily: first from that saved file, then from the bundled raw
 * resource, and finally from an empty default. The controller is static, so a later fetch replaces
 * whatever was loaded earlier through the lazy path.
 */
package com.vellefen.sugarpuzzle.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.api.Constant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class GlobalControllerManager {

    /**
     * Shared by all callers. It is written by the fetch callback and by getGlobalController.
     */
    private static GlobalController globalController;
    private static GlobalControllerManager globalControllerManager;

    private GlobalControllerManager() {

    }

    public static void initInstance(final Context context) {
        String url = Constant.serverUrl("https://downloads.example/com.vellefen.sugarpuzzle.android.control.json" + "?timestamp=" + System.currentTimeMillis());
        Ion.with(WApplication.mContext).load(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String content) {
                if (e != null) {
                    LogUtil.e(e);
                } else {
                    // Rejects an empty reply, one shorter than 40 trimmed characters, or one
                    // containing "<html>", such as an error page. Rejected replies leave the
                    // current settings and the cache file unchanged.
                    if (content != null && content.trim().length() >= 40 && !content.contains("<html>")) {
                        LogUtil.d(content);
                        try {
                            globalController = JsonUtil.getInstance().fromJson(content, GlobalController.class);
                            try {
                                // The file is written only after parsing succeeds, so a malformed
                                // reply is not cached.
                                FileUtil.writeString(new File(context.getFilesDir(), FILE_PATH_GLOBAL_SETTING), content);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * A name relative to getFilesDir(), used by both the writer and the reader.
     */
    public static String FILE_PATH_GLOBAL_SETTING = "local_global_controller_setting";

    /**
     * Double-checked creation. The instance itself holds no state, since the settings live in the
     * static field.
     */
    public static GlobalControllerManager getInstance() {
        if (globalControllerManager == null) {
            synchronized (GlobalControllerManager.class) {
                if (globalControllerManager == null) {
                    globalControllerManager = new GlobalControllerManager();
                }
            }
        }
        return globalControllerManager;
    }

    public GlobalController getGlobalController() {
        if (globalController == null) {
            String s = FileUtil.readString(new File(WApplication.getContext().getFilesDir(), FILE_PATH_GLOBAL_SETTING));
            if (TextUtils.isEmpty(s)) {
                s = JsonUtil.getInstance().jsonStringFromRawFile(WApplication.getContext(), R.raw.global_controller);
            }
            globalController = JsonUtil.getInstance().fromJson(s, GlobalController.class);
        }
        // This guard means the method never returns null, even when no source yields data.
        if (globalController == null) {
            globalController = new GlobalController();
        }
        return globalController;
    }

    /**
     * ChannelUpdateUrl starts as an empty map, so a lookup on a default controller returns null
     * instead of failing. WPUpgradeUrl defaults to null.
     */
    public class GlobalController {
        public GlobalController() {
        }
        public String WPUpgradeUrl;
        public HashMap<String, String> ChannelUpdateUrl = new HashMap<String, String>();
    }
}
