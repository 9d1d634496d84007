/*
 * Lists the puzzle templates for one photo count and lets the user pick one or delete downloaded
 * ones. initData reads the template list from a cached JSON file, or asks the hosting activity to
 * fetch it, and keeps only the templates for the count from the arguments; onFetchComplete runs
 * initData again. In browse mode, a tap on a downloaded template returns its preview info to the
 * caller. In manage mode (set through manage), only downloaded templates are shown, and taps or
 * select-all build a selection. Deleting that selection updates the saved ids in shared
 * preferences and removes the preview files.
 */
package com.vellefen.sugarpuzzle.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.activitys.MaterialCenterActivity;
import com.vellefen.sugarpuzzle.adapter.TemplateItemAdapter;
import com.vellefen.sugarpuzzle.customview.ConfirmDialogBuilder;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 案例模板显示界面
 */
public class FixedCountTemplatesFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,MaterialCenterActivity.ManagerTemplateMaterials {
    /**
     * Key for the photo count that initData reads into count.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private GridView mTemplatesGrid;
    private TemplateItemAdapter mFixedTemplateAdapter;
    /**
     * True while in manage (select and delete) mode, false while browsing.
     */
    private boolean mCurrentMode;
    /**
     * Number of downloaded templates shown in manage mode; select-all compares the selection size
     * with it.
     */
    private int mDownloadTemplateCount;
    private TextView mSelectAll;
    /**
     * Downloaded template ids parsed from the "downloaded_template_ids" preference;
     * initLastSavedTemplates refreshes it before each use.
     */
    private SparseIntArray mLastSavedIntArray;
    /**
     * Selected template ids, each mapped to itself; this map and mTemplateFileKeys are added to
     * and cleared together.
     */
    private SparseIntArray mTempIntArray = new SparseIntArray();
    /**
     * Preview keywords of the selected templates, later used to build the names of the preview
     * files to delete.
     */
    private ArrayList<String> mTemplateFileKeys = new ArrayList<>();

    /**
     * Templates whose count matches; stays null until a cache file has been read.
     */
    private ArrayList<SugarCategory.PuzzleTemplate> fixedCountTemplates;
    int count = 0;

    public static FixedCountTemplatesFragment newInstance(int param1, String param2) {
        FixedCountTemplatesFragment fragment = new FixedCountTemplatesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fixed_connt_template_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTemplatesGrid = (GridView) view.findViewById(R.id.material_center_item_grid);
        mTemplatesGrid.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cast to PuzzleTemplate below; a null item is ignored.
        Object o = parent.getItemAtPosition(position);
        if (o != null) {
            if (mCurrentMode) {
                SugarCategory.PuzzleTemplate template = (SugarCategory.PuzzleTemplate) o;
                ImageView cover = (ImageView) view.findViewById(R.id.material_template_cover);
                // -100 is the default for a missing key, so any other value means this id is
                // already selected and the tap unselects it.
                if (mTempIntArray.get(template.id, -100) != -100) {
                    cover.setImageResource(R.drawable.sc_templet_edit_check);
                    mTempIntArray.delete(template.id);
                    mTemplateFileKeys.remove(template.previewInfo.getKeyWord());
                } else {
                    cover.setImageResource(R.drawable.sc_templet_edit_checking);
                    mTempIntArray.put(template.id, template.id);
                    mTemplateFileKeys.add(template.previewInfo.getKeyWord());
                }
                enableDeleteBtn();
                // With 3 downloaded and 2 selected the label offers select-all; once all 3 are
                // selected it offers to unselect.
                if (mDownloadTemplateCount != mTempIntArray.size()) {
                    mSelectAll.setText(R.string.select_all);
                } else {//反选
                    mSelectAll.setText(R.string.unselect_all);
                }
            } else {
                // Re-read the downloaded ids so a deletion made in manage mode is taken into
                // account.
                initLastSavedTemplates();
                SugarCategory.PuzzleTemplate template = (SugarCategory.PuzzleTemplate) o;
                if(mLastSavedIntArray == null || mLastSavedIntArray.get(template.id,-100) == -100){
                    // Not downloaded yet, so clicking the item's download view starts the same
                    // action as tapping that view.
                    view.findViewById(R.id.material_template_download).performClick();

                }else{
                    TemplatePreviewInfo info=((SugarCategory.PuzzleTemplate)o).previewInfo;
                    Intent intent=new Intent();
                    // The caller receives the chosen template's preview info under this key, with
                    // RESULT_OK.
                    intent.putExtra("preview_style_count",info);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void manage(boolean mode) {
        mCurrentMode = mode;
        mFixedTemplateAdapter.setCurrentMode(mode);
        if (mode) {
            // Shows the action bar and attaches its listeners each time manage mode starts.
            initManageLayout();
            // Stays null when no ids are saved, so the adapter gets no items and the empty notice
            // shows.
            ArrayList<SugarCategory.PuzzleTemplate> downloadedTemplates=null;
            initLastSavedTemplates();
            mDownloadTemplateCount=0;
            if(mLastSavedIntArray != null){
                // Narrows the full list to the downloaded templates for this count.
                downloadedTemplates= Util.extractDownloadedTemplateListByCount(fixedCountTemplates, count, mLastSavedIntArray);
                mDownloadTemplateCount=downloadedTemplates.size();
            }
            mFixedTemplateAdapter.setItems(downloadedTemplates);//设置当前需要显示的案例
            mFixedTemplateAdapter.notifyDataSetChanged();
            enableEmptyViewVisible(mDownloadTemplateCount);//可见性状态修改
            modifySelectAllText();
        } else {
            getView().findViewById(R.id.material_center_action_layout).setVisibility(View.GONE);
            mDownloadTemplateCount=0;
            // Read the ids afresh, since a deletion may have changed the preference.
            String downloadIds=ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids", "");
            SparseIntArray lastSavedIntArray=Util.parseIdsToIntArray(downloadIds);//根据id去匹配是否删除了本地图片
            Util.adjustTemplatesStatus(fixedCountTemplates, lastSavedIntArray);//调整案例图片显示的状态
            mFixedTemplateAdapter.setItems(fixedCountTemplates);//设置当前需要显示的案例
            mFixedTemplateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchComplete() {
        initData();
    }

    @Override
    public void initData() {
        final Bundle args = getArguments();
        if (args != null) {
            // With no arguments, count keeps its last value, which starts at 0.
            count = args.getInt(ARG_PARAM1);
        }
        TextView title = (TextView) getView().findViewById(R.id.material_center_item_title);
        title.setText(String.format(getString(R.string.count_for_templates), count));


        // The cached template JSON lives in the app's private files directory under this fixed
        // name.
        File cacheFile=getActivity().getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
        if(cacheFile.exists()&&cacheFile.isFile()){
            String result=FileUtil.readString(cacheFile);
            Type type=new TypeToken<ArrayList<SugarCategory.PuzzleTemplate>>(){}.getType();

            ArrayList<SugarCategory.PuzzleTemplate> templateArrayList=JsonUtil.getInstance().fromJson(result,type);
            String downloadIds=ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids","");
            SparseIntArray lastSavedIntArray=Util.parseIdsToIntArray(downloadIds);//根据id去匹配是否删除了本地图片
            // Keeps only the templates for this count, with their status set from the saved ids.
            fixedCountTemplates = Util.extractTemplateListByCount(templateArrayList,count,lastSavedIntArray);
        }else{
            ((MaterialCenterActivity)getActivity()).fetchTemplates();
        }

        // Without the cache, this adapter holds whatever fixedCountTemplates currently refers
        // to until the fetch completes.
        mFixedTemplateAdapter = new TemplateItemAdapter(getActivity(), fixedCountTemplates);
        // The grid is given a new adapter on every call, including the one from onFetchComplete.
        mTemplatesGrid.setAdapter(mFixedTemplateAdapter);
    }

    /**
     * Loads the saved ids into mLastSavedIntArray; the delete and browse paths depend on it being
     * current.
     */
    private void initLastSavedTemplates() {
        String downloadIds = ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids", "");
        mLastSavedIntArray = Util.parseIdsToIntArray(downloadIds);
    }
    private void initManageLayout() {
        View managerLayout = getView().findViewById(R.id.material_center_action_layout);
        managerLayout.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) getView().findViewById(R.id.material_center_action_select_all);
        View delete = getView().findViewById(R.id.material_center_action_delete);
        // Delete is enabled only while something is selected.
        delete.setEnabled(mTempIntArray.size() > 0);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms in the dialog.
                ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(getActivity())
                        .setMessage(R.string.confirm_delete_material)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSelectedTemplates();
                            }
                        }).setNegativeButton(R.string.cancel_delete, null);

                dialog.create().show();
            }
        });
        getView().findViewById(R.id.material_center_to_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the activity's top done button, leaving the switch back to browsing to
                // its click handler.
                getActivity().findViewById(R.id.top_title_done).performClick();
            }
        });
    }

    private void selectAll() {
        // A full selection is cleared; otherwise every shown item is selected, so 2 of 3 selected
        // becomes 3 of 3.
        if (mDownloadTemplateCount > 0 && mDownloadTemplateCount == mTempIntArray.size()) {
            mTempIntArray.clear();
            mTemplateFileKeys.clear();
            mSelectAll.setText(R.string.select_all);
        } else {
            for (int i = 0; i < mFixedTemplateAdapter.getCount(); i++) {
                SugarCategory.PuzzleTemplate template = mFixedTemplateAdapter.getItem(i);
                mTempIntArray.put(template.id, template.id);
                // A template tapped before is already selected and keeps its one key.
                if (!mTemplateFileKeys.contains(template.previewInfo.getKeyWord())) {
                    mTemplateFileKeys.add(template.previewInfo.getKeyWord());
                }
            }
            mSelectAll.setText(R.string.unselect_all);
        }
        enableDeleteBtn();
        // The adapter gets the selection so it can redraw each row's check mark.
        mFixedTemplateAdapter.setTempIntArray(mTempIntArray);
        mFixedTemplateAdapter.notifyDataSetChanged();
    }

    private void deleteSelectedTemplates() {
        // Stops if nothing is selected, no ids are saved, or more ids are selected than saved.
        if (mTempIntArray.size() == 0 || mLastSavedIntArray == null || mLastSavedIntArray.size() < mTempIntArray.size())
            return;

        for (int i = 0; i < mTempIntArray.size(); i++) {
            int key = mTempIntArray.keyAt(i);
            // Deleting an id that is absent does nothing, so leftover selection entries cause no
            // failure.
            mLastSavedIntArray.delete(key);
        }
        //保存
        ActivityUtil.saveStringToSharedPreferences(getActivity(), "downloaded_template_ids", Util.parseIntArrayToIds(mLastSavedIntArray));
        mTempIntArray.clear();
        //修改每个页面的显示
        enableEmptyViewVisible(mLastSavedIntArray.size());
        // The keys are copied because the list is cleared before the worker thread reads them.
        final ArrayList<String> toBeDeleteList=new ArrayList<>(mTemplateFileKeys);

        mTemplateFileKeys.clear();
        // Rebuilds the list later on the UI thread, after the dialog's click handler has returned,
        // from the ids just saved.
        mTemplatesGrid.post(new Runnable() {
            @Override
            public void run() {
                manage(mCurrentMode);
            }
        });
        // Preview files are deleted off the UI thread; each path is
        // PREVIEW_PATH/keyword_preview.jpg.
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (String fileName : toBeDeleteList) {
                    FileUtil.deleteFile(Util.DirType.PREVIEW_PATH + "/" + fileName + "_preview" + ".jpg");
                }
            }
        }.start();
    }

    private void enableDeleteBtn() {
        View delete = getView().findViewById(R.id.material_center_action_delete);
        delete.setEnabled(mTempIntArray.size() > 0);
    }

    private void modifySelectAllText() {
        // Offers select-all when nothing or not everything is selected; with 0 downloaded and 0
        // selected it still shows select-all.
        mSelectAll.setText((mTempIntArray.size() == 0 || mTempIntArray.size() < mDownloadTemplateCount) ? R.string.select_all : R.string.unselect_all);
    }

    /**
     * count here is this parameter, not the field; above 0 the action panel shows, otherwise the
     * empty notice.
     */
    private void enableEmptyViewVisible(int count) {
        getView().findViewById(R.id.material_center_empty_notice).setVisibility((count > 0) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.material_center_action_pannel).setVisibility((count > 0) ? View.VISIBLE : View.GONE);
    }
}
