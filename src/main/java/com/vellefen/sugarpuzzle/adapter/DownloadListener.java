/*
 * Click handler for a template's download button. It reads the template from the button's tag,
 * marks it as downloading, and downloads its archive into the cache directory using the row's
 * progress bar. Each state change goes to the handler as message 0 (refresh), 1 with the template
 * id (success) or -1 (failure). On success it asks SugarCategoryPullService to unzip the file.
 * Templates are changed in place, so the adapter that owns the handler redraws from them.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.service.SugarCategoryPullService;

import java.io.File;
import java.io.IOException;

class DownloadListener implements View.OnClickListener {
    Handler mHandler;

    DownloadListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onClick(final View v) {
        final Object o = v.getTag();
        final ProgressBar progressBar = (ProgressBar) ((ViewGroup) v.getParent())
                .findViewById(R.id.material_template_downloading);
        if (null == o) return;
        final SugarCategory.PuzzleTemplate template = (SugarCategory.PuzzleTemplate) o;

        //更新下载状态UI--正在下载
        template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADING;
        mHandler.sendEmptyMessage(0);

        //开始下载一个压缩包文件
        File file = new File(FileUtil.FILE_CACHE_PATH + "/" + template.name);
        if (!isInsideCacheDir(file)) {
            template.downloadStatus = SugarCategory.TemplateDownloadStatus.TO_BE_DOWNLOAD;
            mHandler.sendEmptyMessage(-1);
            return;
        }
        Ion.with(v.getContext()).load("GET", template.url)
                .progressBar(progressBar)
                .write(file)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, final File file) {
                        if (e != null) {//下载失败
                            template.downloadStatus = SugarCategory.TemplateDownloadStatus.TO_BE_DOWNLOAD;
                            mHandler.sendEmptyMessage(-1);
                        } else {
                            //更新下载状态UI-下载成功
                            template.downloadStatus = SugarCategory.TemplateDownloadStatus.DOWNLOADED;
                            // arg1 carries the template id, so the handler can record it among the
                            // downloaded templates.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = template.id;
                            mHandler.sendMessage(message);

                            // This is queued after the success message on the same handler, so the
                            // id is recorded before the unzip service starts.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //将下载成功的文件进行解压
                                    Intent intent = new Intent(v.getContext(), SugarCategoryPullService.class);
                                    intent.setAction("com.vellefen.sugarpuzzle.DecompressZip");
                                    intent.putExtra("zip_file_path", file.getPath());
                                    v.getContext().startService(intent);
                                }
                            });
                        }

                    }
                });
    }

    private static boolean isInsideCacheDir(File file) {
        try {
            String base = new File(FileUtil.FILE_CACHE_PATH).getCanonicalPath();
            String path = file.getCanonicalPath();
            // A separator is appended before the prefix test, so for base /a/cache a sibling path
            // such as /a/cache2/x does not pass. An IOException counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
