/*
 * Runs one of two background jobs, chosen by the intent action, and stops itself when that job
 * ends. With no action it fetches a resource group and compares its version with the one stored in
 * preferences, also checking the cache file. If the group is newer, could not be parsed or the
 * cache is missing, it fetches the resource list, writes it to an app-private file and records the
 * new version through WLPreferences. With the decompress action it checks on a new thread that
 * every entry of the given zip stays inside the template directory, then extracts it there. Each
 * finished path calls stopSelf(startId).
 */
package com.vellefen.sugarpuzzle.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.api.VellefenCamaraApi;
import com.vellefen.sugarpuzzle.manager.WLPreferences;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SugarCategoryPullService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        if(null==intent){
            // A null intent (a restart by the system) does no work, so the service stops.
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        String act = intent.getAction();

        if(null==act){
            //无ACTION表示拉取模版版本号，如果版本号比当前的模版版本号大或缓存文件不存在，则下载
            VellefenCamaraApi.getResourcesGroup("1", new FutureCallback<String>() {
                // Runs when the group request ends; an error or an empty body stops the service
                // without touching the cache.
                @Override
                public void onCompleted(Exception e, String result) {

                    if(e!=null || TextUtils.isEmpty(result)){
                        stopSelf(startId);
                        return;
                    }
                    // Drops the first and last characters, so a one-element wrapper such as
                    // [{...}] becomes the single object {...} that is parsed below.
                    String json = result.substring(1,result.length()-1);
                    final SugarCategory sugarCategory =  JsonUtil.getInstance().fromJson(json,SugarCategory.class);

                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(SugarCategoryPullService.this);
                    // The default of -1 makes any non-negative server version count as newer on
                    // first run.
                    int currentVersion = preferences.getInt("puzzle_template_version",-1);

                    // Example: stored version 3 and server version 4 triggers a download; server
                    // version 3 with the cache file present goes to the else branch and stops.
                    if(sugarCategory==null || sugarCategory.version>currentVersion ||
                            isCacheFileNotExist()){
                        // Falls back to group id 5 when the category JSON could not be parsed.
                        String id = String.valueOf(sugarCategory==null?5:sugarCategory.id);
                        VellefenCamaraApi.getResourcesList(id, new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // Only the exception is checked here, so the body is written as
                                // returned.
                                if(e!=null){
                                    stopSelf(startId);
                                    return;
                                }
                                try {
                                    // Same internal-files name that isCacheFileNotExist checks, so
                                    // a successful write ends the missing-cache trigger.
                                    File templateDataFile = getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
                                    FileUtil.writeString(templateDataFile,result);
                                    // The version is stored only after the write succeeds; if
                                    // writeString throws, the old version stays and the next start
                                    // retries.
                                    if(sugarCategory!=null){
                                        WLPreferences.setInt("puzzle_template_version",sugarCategory.version);
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                stopSelf(startId);
                            }
                        });
                    }else{
                        stopSelf(startId);
                    }
                }
            });
        }else {
            // Unpacking happens only for this action string; the zip path comes from the
            // zip_file_path extra.
            if("com.vellefen.sugarpuzzle.DecompressZip".equals(act)){
                //有ACTION时解压文件
                final String fielPath = intent.getStringExtra("zip_file_path");
                // onStartCommand runs on the main thread, so file extraction is moved to its own
                // thread.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            File zipFile = new File(fielPath);
                            File destDir = new File(Util.DirType.TEMPLATE_PATH);
                            // Validation runs before extraction, so one escaping entry throws and
                            // nothing is extracted; the catch logs it and the service still stops.
                            checkZipEntries(zipFile, destDir);
                            FileUtil.ZipUtil.decompressFilesToDest(zipFile, destDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopSelf(startId);
                    }
                }.start();
            }

        }
        // Returns the default Service value, which lets the system restart the service with a null
        // intent, handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Resolves each entry against destDir and rejects any whose canonical path leaves it. Example
     * with dest /t: "a/b.png" becomes /t/a/b.png and passes, while "../x" becomes /x and throws.
     */
    private static void checkZipEntries(File zipFile, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /t2/x from passing the prefix test for
        // /t.
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String entryPath = new File(destDir, name).getCanonicalPath();
                // An entry that resolves to destDir itself, such as "./", is allowed.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new IOException("Zip entry outside destination: " + name);
                }
            }
        } finally {
            // Closed in finally so the file is released even when an entry is rejected.
            zip.close();
        }
    }

    /**
     * True when the cached template list is absent, which forces a download even if the version
     * did not change.
     */
    private boolean isCacheFileNotExist(){
        File file = getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
        if(file==null || !file.exists()){
            return true;
        }
        return false;
    }

}
