/*
 * Grid adapter for puzzle templates with two modes set by setCurrentMode. In download mode each
 * cell shows the preview and, depending on downloadStatus, a download button or a progress bar.
 * The button carries the template as its tag, and one shared DownloadListener handles taps. In
 * puzzle mode the download controls are hidden, and a cover marks templates whose id is in
 * mTempIntArray. The listener reports through mHandler, which refreshes the grid, stores the ids
 * of finished downloads in preferences and shows a toast on failure.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.ion.Ion;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.utils.Util;

import java.util.ArrayList;

public class TemplateItemAdapter extends BaseAdapter {

    int mWidth;
    int mHeight;
    private ArrayList<SugarCategory.PuzzleTemplate> mItems;
    private Activity mActivity;
    private boolean mCurrentMode; //false是下载模式，true是拼图模式
    /**
     * Ids of templates picked in puzzle mode. Only the presence of a key is tested, and -1 means
     * absent.
     */
    private SparseIntArray mTempIntArray = new SparseIntArray();

    /**
     * Created with no Looper argument, so messages run on the thread that builds the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TemplateItemAdapter.this.notifyDataSetChanged();
                    break;
                case 1:
                    TemplateItemAdapter.this.notifyDataSetChanged();
                    int templateID = msg.arg1;//下载成功的模板ID

                    SharedPreferences sharedPreferences =
                            ActivityUtil.getDefaultSharedPreferences(mActivity);
                    // Ids are kept as one comma-separated string: "" with id 7 becomes "7", and
                    // "3,5" with id 7 becomes "3,5,7". There is no duplicate check, so downloading
                    // the same template twice stores its id twice.
                    String existDownloadedTemplateIdsStr = sharedPreferences.getString("downloaded_template_ids", "");
                    String newIds = "".equals(existDownloadedTemplateIdsStr) ?
                            String.valueOf(templateID) : "," + templateID;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("downloaded_template_ids", existDownloadedTemplateIdsStr + newIds);
                    // commit writes synchronously on the handler's thread.
                    editor.commit();
                    break;
                case -1:
                    TemplateItemAdapter.this.notifyDataSetChanged();
                    UIManager.showToast(mActivity.getString(R.string.download_fail));
                    break;
            }
        }
    };

    /**
     * Declared after mHandler, so field initialisation has already created the handler passed
     * here.
     */
    private View.OnClickListener mDownloadClickListener = new DownloadListener(mHandler);

    public TemplateItemAdapter(Activity activity, ArrayList<SugarCategory.PuzzleTemplate> items) {
        mActivity = activity;
        mItems = items;
        // Cell width is a third of the screen width after subtracting dip2px(54), and height is
        // 1.5 times that. If the screen is 1080 and dip2px(54) returns 162, width is 306 and
        // height 459.
        mWidth = (WApplication.requestScreenWidth() - Util.dip2px(54)) / 3;
        mHeight = mWidth * 3 / 2;
    }

    public void setCurrentMode(boolean mCurrentMode) {
        this.mCurrentMode = mCurrentMode;
    }

    public void setTempIntArray(SparseIntArray mTempIntArray) {
        this.mTempIntArray = mTempIntArray;
    }

    public void setItems(ArrayList<SugarCategory.PuzzleTemplate> items) {
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return null == mItems ? 0 : mItems.size();
    }


    @Override
    public SugarCategory.PuzzleTemplate getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_puzzle_template_layout,
                    viewGroup, false);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.material_template_thumbnail);
            viewHolder.downloadBtn = (ImageView) view.findViewById(R.id.material_template_download);
            viewHolder.selectedCover = (ImageView) view.findViewById(R.id.material_template_cover);
            viewHolder.downloadStatus = (ProgressBar) view.findViewById(R.id.material_template_downloading);
            viewHolder.downloadLayout = view.findViewById(R.id.material_template_download_layout);

            //设置图片宽高比为2:3
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
            lp.width = mWidth;
            lp.height = mHeight;
            viewHolder.thumbnail.setLayoutParams(lp);

            //设置下载进度条的宽度
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) viewHolder.downloadStatus.getLayoutParams();
            lp1.width = mWidth;
            viewHolder.downloadStatus.setLayoutParams(lp1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mCurrentMode) {
            viewHolder.selectedCover.setVisibility(View.VISIBLE);
            viewHolder.downloadLayout.setVisibility(View.GONE);

            SugarCategory.PuzzleTemplate template = getItem(i);
            // The preview is loaded here too, because this branch returns before the shared load
            // below.
            Ion.with(viewHolder.thumbnail).placeholder(R.drawable.sc_poster_bg).load(template.preview_url);

            if (mTempIntArray.get(template.id, -1) != -1) {
                viewHolder.selectedCover.setImageResource(R.drawable.sc_templet_edit_checking);
            } else {
                viewHolder.selectedCover.setImageResource(R.drawable.sc_templet_edit_check);
            }
            // Clears a listener left from download mode on a recycled row. The early return skips
            // the download-status switch.
            viewHolder.downloadBtn.setOnClickListener(null);
            return view;
        } else {
            viewHolder.selectedCover.setVisibility(View.GONE);
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
        }
        // A status that matches none of the cases leaves both controls as the recycled row had
        // them.
        switch (getItem(i).downloadStatus) {
            case SugarCategory.TemplateDownloadStatus.TO_BE_DOWNLOAD://未下载
                viewHolder.downloadBtn.setVisibility(View.VISIBLE);
                viewHolder.downloadStatus.setVisibility(View.GONE);
                break;
            case SugarCategory.TemplateDownloadStatus.DOWNLOADING://正在下载
                viewHolder.downloadBtn.setVisibility(View.GONE);
                viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                break;
            case SugarCategory.TemplateDownloadStatus.DOWNLOADED://已下载
                viewHolder.downloadBtn.setVisibility(View.GONE);
                viewHolder.downloadStatus.setVisibility(View.GONE);
                break;
        }

        SugarCategory.PuzzleTemplate template = getItem(i);
        Ion.with(viewHolder.thumbnail).
                placeholder(R.drawable.sc_poster_bg).
                load(template.preview_url);
        // DownloadListener reads the template from this tag, so the tag must be set for every
        // bound row.
        viewHolder.downloadBtn.setTag(template);//将模板相关数据作为下载按钮的tag对象
        viewHolder.downloadBtn.setOnClickListener(mDownloadClickListener);//下载当前模板
        return view;
    }
}
