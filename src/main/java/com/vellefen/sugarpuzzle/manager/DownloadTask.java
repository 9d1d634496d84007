/*
 * Downloads an update APK in the background, checks it, and opens the system installer on it.
 * onPreExecute posts a download notification and a toast. doInBackground streams the file from the
 * URL given to the constructor, ignoring any execute() arguments, and then compares the archive's
 * package name and signatures with the installed app. onProgressUpdate rewrites the notification
 * text with sizes in megabytes. onPostExecute launches the installer on success or shows a failure
 * toast, and removes the notification in both cases.
 */
package com.vellefen.sugarpuzzle.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Used both as the task type and as the notification id. Because type is fixed to this value,
     * every switch on type takes this branch.
     */
    private static final int DOWN_APK = 1;
    private final String url;
    private final int type = DOWN_APK;
    private Notification notification;
    private final File saveFile;
    private NotificationManager manager;
    private String version = "";

    /**
     * Lets a caller supply the starting notification. Otherwise onPreExecute builds one with empty
     * text.
     */
    public DownloadTask(String url, Notification n, File file) {
        this.url = url;
        this.saveFile = file;
        this.notification = n;
    }

    public DownloadTask(String url, File file) {
        this.url = url;
        this.saveFile = file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (type == DOWN_APK) {
            Context context = WApplication.getContext();
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification == null)
                notification = buildNotification("");
            manager.notify(DOWN_APK, notification);
            UIManager.showToast(context.getString(R.string.start_download));
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            // The && short-circuits, so the signature check runs only after a complete download.
            // Any exception from either step leaves result false.
            result = downloadFile(url, saveFile) && isSignedAsInstalledApp(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when the APK's package name equals the installed one and both signature
     * arrays match element by element in the same order. It returns false if the archive cannot be
     * parsed, has no signatures, or the app's own package info is not found.
     */
    private boolean isSignedAsInstalledApp(File file) {
        Context context = WApplication.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return installed.packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            openFile(saveFile);
        } else {
            UIManager.showToast(WApplication.getContext().getString(R.string.download_fail));
        }
        // The download notification is cancelled whether the install starts or the toast is shown.
        switch (type) {
            case DOWN_APK:
                manager.cancel(DOWN_APK);
                break;
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        switch (type) {
            case DOWN_APK:
                // Both values are in units of 102,400 bytes, so dividing by 10 gives megabytes to
                // one decimal. For example, 3,000,000 of 6,000,000 bytes gives 29 and 58 units,
                // shown as "2.9M/5.8M".
                manager.notify(DOWN_APK, buildNotification(values[0] / 10f + "M/" + values[1] / 10f + "M"));
        }
    }

    private boolean downloadFile(String downloadUrl, File saveFilePath) {

        boolean result = false;
        int downFileSize = 0;
        long preTime = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url
                    .openConnection();
            if (conn == null) {
                return false;
            }
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Integer division means an unknown length (-1) or a file under 102,400 bytes
                // gives 0, and in that case no progress is ever published.
                final int contentlength = conn.getContentLength() / (1024 * 100);
                is = conn.getInputStream();

                // An existing file at this path is overwritten from the start.
                fos = new FileOutputStream(saveFilePath);

                byte[] buffer = new byte[1024];
                int i;
                while ((i = is.read(buffer)) != -1) {
                    downFileSize += i;
                    long current = System.currentTimeMillis();
                    // Progress is published at most once every 2 seconds. Because preTime starts
                    // at 0, the first chunk always triggers an update.
                    if (contentlength > 0 && current - preTime > 2000) {
                        preTime = current;
                        publishProgress(downFileSize / (1024 * 100), contentlength);
                    }
                    fos.write(buffer, 0, i);
                }
                fos.flush();

                fos.close();
                is.close();
                result = true;
            } else
                result = false;
        } catch (Exception e) {
            // The finally block still runs after this return, so the streams and the connection
            // are released on failure too.
            return false;
        } finally {
            // Closed on every path, a read that times out or drops partway included.
            FileUtil.StreamUtil.close(fos);
            FileUtil.StreamUtil.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from an Activity.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置标记
        intent.setAction(Intent.ACTION_VIEW); // 动作，查看
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive"); // 设置数据来源

        WApplication.getContext().startActivity(intent); // 启动Activity

    }

    /**
     * A new notification is built for every progress step. Posting it under the same id replaces
     * the old one instead of adding another.
     */
    private Notification buildNotification(String text) {
        Context context = WApplication.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setTicker(context.getString(R.string.download_ticker)); // 设置滚动提示
        builder.setSmallIcon(R.drawable.icon);

        builder.setLargeIcon(BitmapFactory.decodeResource(WApplication.getContext().getResources(), R.drawable.icon));
        builder.setAutoCancel(true);
        // 点击通知时使用的空PendingIntent
        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(context.getString(R.string.download_title)); // 设置标题

        builder.setContentIntent(pIntent);
        builder.setContentText(text);
        return builder.build();
    }


}
