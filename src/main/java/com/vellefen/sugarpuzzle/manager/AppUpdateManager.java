/*
 * Checks a server for a newer app version and, when one is found, offers it in a dialog that
 * starts an APK download. checkNewVersion shows a cancelable progress dialog, calls the update API
 * and parses the reply into a Version, which then leads to a forced prompt, an optional prompt, a
 * "latest" toast or an error toast. Silent mode must be switched on with checkInSilence before
 * checkNewVersion runs. In that mode all dialogs and toasts are suppressed, and optional prompts
 * are limited to one per 24 hours through a stored timestamp. The chosen download address comes
 * from the channel map in GlobalControllerManager and is handed to DownloadTask.
 */
package com.vellefen.sugarpuzzle.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.sugarpuzzle.Bean.Version;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.api.VellefenCamaraApi;

import java.io.File;
import java.util.Date;

public class AppUpdateManager {
    /**
     * Holds the progress dialog between checkNewVersion and its callback. It is assigned only when
     * not silent, and the callback reads it only in that same case.
     */
    Dialog dialog = null;
    private final Activity mActivity;
    /**
     * Set by the progress dialog's cancel listener. Once true, the callback drops the server
     * reply, even a successful one.
     */
    private boolean mCancel;

    public AppUpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Once checkInSilence sets this, it is never cleared for this instance. It suppresses the
     * progress dialog, the error and "latest" toasts, and turns on daily throttling in
     * notifyUpdate.
     */
    private boolean mSilence;

    public void checkInSilence() {
        mSilence = true;
    }

    /**
     * The dialog uses a transparent window background, so only the dialog_process layout is
     * visible. It stays cancelable, which is what lets the listener in checkNewVersion set
     * mCancel.
     */
    private Dialog getProgressDialog() {
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_process);
        return dialog;
    }

    public void checkNewVersion() {
        LogUtil.d("检查新版本吧");
        if (!mSilence) {
            dialog = getProgressDialog();
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtil.d("cancel checking update");
                    mCancel = true;
                }
            });
        }
        VellefenCamaraApi.checkUpdate(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                LogUtil.d("请求更新协议：" + result);
                // The progress dialog is dismissed before the result is examined, so it closes on
                // success, on error and after a cancel.
                if (!mSilence) {
                    dialog.dismiss();
                    if (mCancel) {
                        return;
                    }
                }
                if (e != null) {
                    notifyError(e.getMessage());
                } else {
                    try {
                        Version version = JsonUtil.getInstance().fromJson(result, Version.class);
                        // A version of 0 is treated as a failed fetch rather than as "no update".
                        // Force is tested before isNeedUpdate, so a reply that sets both shows a
                        // dialog with no cancel button.
                        if (version.getVersion() == 0f) {
                            notifyError(mActivity.getString(R.string.get_update_data_fail));
                        } else {
                            if (version.isForceUpdate()) {
                                notifyUpdate(version.getDescription(), true);
                            } else if (version.isNeedUpdate()) {
                                notifyUpdate(version.getDescription(), false);
                            } else {
                                if(!mSilence) {
                                    UIManager.showToast(mActivity.getString(R.string.current_is_last));
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        notifyError(mActivity.getString(R.string.get_update_data_fail));
                    }
                }
            }
        });
    }

    private void notifyError(String message) {
        //message可当作debug信息
        LogUtil.d("版本检查失败:" + message);
        if (!mSilence) {
            UIManager.showToast(mActivity.getString(R.string.version_check_fail));
        }
    }

    public void notifyUpdate(String info, boolean force) {
        // Only silent checks are throttled. A forced update always passes, while an optional one
        // passes only if at least 86,400,000 ms (24*60*60*1000) have gone by since the stored
        // time. For example, with no stored time the default 0 makes the gap equal to now, so the
        // dialog shows.
        if (mSilence) {
            long now = System.currentTimeMillis();
            String LAST_REQUEST_TIME = "last_request_time";
            long lastTimeMS = WLPreferences.getLong(LAST_REQUEST_TIME, 0L);
            int TIME_OFFSET_MS = 24 * 60 * 60 * 1000;
            boolean toShowUpdate = force | (now - lastTimeMS >= TIME_OFFSET_MS);
            if (!toShowUpdate)
                return;
            // The timestamp is written only when a silent prompt is actually shown. Manual checks
            // never move it.
            WLPreferences.setLong(LAST_REQUEST_TIME, now);
        }
        final String finalInfo = info;
        final boolean finalForce = force;
        // The dialog is posted to the activity's UI thread, so notifyUpdate can be called from any
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(finalInfo, finalForce);
            }
        });

    }

    private static final String DEFAULT_DOWNLOAD_URL = "http://downloads.example/SugarCollage.apk";

    private void showUpdateDialog(String info, boolean force) {
        AlertDialog.Builder builder = UIManager.styledAlertDialog(mActivity)
                .setTitle(R.string.vellefen_update)
                .setMessage(WApplication.getContext().getString(R.string.update_app) + "\n" + info)
                .setCancelable(false)
                .setPositiveButton(WApplication.getContext().getString(R.string.update_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String fileName = "SugarCollage.apk";
                        final File saveFilePath = new File(FileUtil.FILE_CACHE_PATH, fileName);
                        String channelName = ActivityUtil.getAppMetaData(mActivity, "TD_CHANNEL_ID");
                        // The URL is looked up by the TD_CHANNEL_ID manifest meta-data value. A
                        // channel missing from the map gives null, so the code falls back to
                        // WPUpgradeUrl.
                        String updateUrl = GlobalControllerManager.getInstance().getGlobalController().ChannelUpdateUrl.get(channelName);
                        if (TextUtils.isEmpty(updateUrl)) {
                            updateUrl = GlobalControllerManager.getInstance().getGlobalController().WPUpgradeUrl;
                        }
                        // The millisecond timestamp is appended as a query to make each request
                        // distinct, giving for example "base?<millis>". If no base URL is known,
                        // the line below replaces this value with DEFAULT_DOWNLOAD_URL plus its
                        // own timestamp.
                        String url = updateUrl+"?"+ new Date().getTime();
                        if (TextUtils.isEmpty(updateUrl)) {
                            url = DEFAULT_DOWNLOAD_URL + "?" + System.currentTimeMillis();
                        }
                        new DownloadTask(Constant.serverUrl(url), saveFilePath).execute();
                    }
                });
        // A forced update gets no negative button. Together with setCancelable(false), this leaves
        // "update now" as the only way to close the dialog.
        if (!force) {
            builder.setNegativeButton(WApplication.getContext().getString(R.string.alert_dialog_cancel), null);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
