/*
 * Lists puzzle templates grouped by category: a ListView row per category, each holding a GridView
 * of templates. The host MaterialCenterActivity switches between browse and manage mode through
 * manage(). Template data comes from a JSON cache file, and downloaded ids are kept as a string
 * under "downloaded_template_ids" in the default shared preferences. In browse mode, tapping a
 * downloaded template opens PhotoPickActivity and tapping any other template clicks its download
 * view. In manage mode, taps toggle the selection in mTempIntArray and mTemplateFileKeys, which
 * every row adapter shares, and deleting removes those ids from preferences and their preview
 * files.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.sugarpuzzle.Bean.SugarCategory;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.activitys.MaterialCenterActivity;
import com.vellefen.sugarpuzzle.activitys.PhotoPickActivity;
import com.vellefen.sugarpuzzle.adapter.TemplateItemAdapter;
import com.vellefen.sugarpuzzle.customview.ConfirmDialogBuilder;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AllTemplatesFragment extends BaseFragment implements AdapterView.OnItemClickListener, MaterialCenterActivity.ManagerTemplateMaterials {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TemplateCategaryAdapter mTemplateCategaryAdapter;

    /**
     * Full category map built from the cache file, restored when leaving manage mode.
     */
    private HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatePreviewCategorys;

    /**
     * Flat template list parsed from the cache, regrouped to only downloaded templates in manage
     * mode.
     */
    private ArrayList<SugarCategory.PuzzleTemplate> templateArrayList;
    private ListView mTemplatesListView;

    /**
     * True while in manage mode, where taps select instead of open.
     */
    private boolean mCurrentMode;
    /**
     * Selected template ids, each stored as key and value. The same instance goes to every row
     * adapter, so grids draw the current selection.
     */
    private SparseIntArray mTempIntArray = new SparseIntArray();
    /**
     * Downloaded ids as last read from preferences, checked for null before use.
     */
    private SparseIntArray mLastSavedIntArray;
    private TextView mSelectAll;
    /**
     * Number of downloaded templates when manage mode opened, compared with the selection size to
     * pick the select-all label.
     */
    private int mDownloadTemplateCount;
    /**
     * Preview keywords of the selected templates, kept in step with mTempIntArray to name the
     * preview files to delete.
     */
    private ArrayList<String> mTemplateFileKeys = new ArrayList<>();

    public static AllTemplatesFragment newInstance(String param1, String param2) {
        AllTemplatesFragment fragment = new AllTemplatesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_template_materials, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTemplatesListView = (ListView) view.findViewById(R.id.material_center_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs the list view found in onViewCreated and the host activity, so it runs
        // here, before listeners are set.
        initData();
        initListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Object materialItem = parent.getItemAtPosition(position);
        // Taps that resolve to no item are ignored.
        if (materialItem == null) return;

        if (mCurrentMode) {
            final SugarCategory.PuzzleTemplate selectedTemplate = (SugarCategory.PuzzleTemplate) materialItem;
            ImageView hasSelectedImg = (ImageView) view.findViewById(R.id.material_template_cover);
            // -100 marks a missing key, and a selected id maps to itself, e.g. selected id 7
            // returns 7 and takes the deselect branch.
            if (mTempIntArray.get(selectedTemplate.id, -100) != -100) {
                hasSelectedImg.setImageResource(R.drawable.sc_templet_edit_check);
                mTempIntArray.delete(selectedTemplate.id);
                // Removes the first equal keyword, matching the single add made on selection.
                mTemplateFileKeys.remove(selectedTemplate.previewInfo.getKeyWord());
            } else {
                hasSelectedImg.setImageResource(R.drawable.sc_templet_edit_checking);
                mTempIntArray.put(selectedTemplate.id, selectedTemplate.id);
                mTemplateFileKeys.add(selectedTemplate.previewInfo.getKeyWord());
            }
            enableDeleteBtn();
            // The label switches to unselect-all only once every downloaded template is selected.
            if (mDownloadTemplateCount != mTempIntArray.size()) {
                mSelectAll.setText(R.string.select_all);
            } else {
                mSelectAll.setText(R.string.unselect_all);
            }
        } else {
            // Preferences are read again on each tap, so a download finished since the last read
            // opens the template instead of downloading again.
            initLastSavedTemplates();
            SugarCategory.PuzzleTemplate selectedTemplate = (SugarCategory.PuzzleTemplate) materialItem;
            if (mLastSavedIntArray == null || mLastSavedIntArray.get(selectedTemplate.id, -100) == -100) {
                // Not yet downloaded: the tap is passed to the row's download view, so its own
                // click handler does the work.
                view.findViewById(R.id.material_template_download).performClick();
            } else {
                TemplatePreviewInfo previewInfo = selectedTemplate.previewInfo;
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtra("preview_style_count", previewInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void manage(boolean manage) {
        mCurrentMode = manage;
        if (manage) {
            initManageLayout();
            // Stays null when no ids are saved, which leaves the adapter with zero rows and shows
            // the empty notice.
            HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> downloadTemplateMap = null;
            initLastSavedTemplates();
            mDownloadTemplateCount = 0;
            if (mLastSavedIntArray != null) {
                mDownloadTemplateCount = mLastSavedIntArray.size();
                // Regroups only the templates whose ids are in the saved downloads.
                downloadTemplateMap = Util.classifyDownloadedTemplateByStyle(templateArrayList, mLastSavedIntArray);
            }
            mTemplateCategaryAdapter.setItems(downloadTemplateMap);
            mTemplateCategaryAdapter.notifyDataSetChanged();
            enableEmptyViewVisible(mDownloadTemplateCount);
            modifySelectAllText();
        } else {
            getView().findViewById(R.id.material_center_action_layout).setVisibility(View.GONE);
            // Goes back to the full map and refreshes each template's download state from
            // preferences, since deletes may have changed it.
            mTemplateCategaryAdapter.setItems(templatePreviewCategorys);
            adjustTemplatesStatus();
            mTemplateCategaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchComplete() {
        // Called after a fetch completes, so initData reads the new cache file and replaces the
        // adapter.
        initData();
    }

    private void initLastSavedTemplates() {
        String downloadTemplateIds = ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids", "");
        mLastSavedIntArray = Util.parseIdsToIntArray(downloadTemplateIds);
    }

    private void initManageLayout() {
        View managerLayout = getView().findViewById(R.id.material_center_action_layout);
        managerLayout.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) getView().findViewById(R.id.material_center_action_select_all);
        View delete = getView().findViewById(R.id.material_center_action_delete);
        // The selection survives leaving and re-entering manage mode, so the delete button starts
        // enabled if anything is still selected.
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
                // Deleting only happens after the user confirms. Cancel just closes the dialog.
                ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(getActivity()).setMessage(R.string.confirm_delete_material).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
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
                // Reuses the host activity's title-done click handler instead of repeating its
                // logic.
                getActivity().findViewById(R.id.top_title_done).performClick();
            }
        });
    }

    private void selectAll() {
        // Selects everything unless every downloaded template is already selected. A zero count
        // also takes this branch, which adds nothing when the adapter has no rows.
        if (mDownloadTemplateCount <= 0 || mDownloadTemplateCount != mTempIntArray.size()) {
            for (int i = 0; i < mTemplateCategaryAdapter.getCount(); i++) {
                String templateItemKey = mTemplateCategaryAdapter.getItem(i);
                ArrayList<SugarCategory.PuzzleTemplate> templateValueList = mTemplateCategaryAdapter.getValueList(templateItemKey);
                if (templateValueList == null || templateValueList.isEmpty()) continue;
                for (SugarCategory.PuzzleTemplate item : templateValueList) {
                    mTempIntArray.put(item.id, item.id);
                    // A template tapped before is already selected and keeps its one key.
                    if (!mTemplateFileKeys.contains(item.previewInfo.getKeyWord())) {
                        mTemplateFileKeys.add(item.previewInfo.getKeyWord());
                    }
                }
            }
            // After selecting all, the label changes to unselect-all.
            mSelectAll.setText(R.string.unselect_all);
        } else {
            mTempIntArray.clear();
            mTemplateFileKeys.clear();
            mSelectAll.setText(R.string.select_all);
        }

        enableDeleteBtn();
        // The refresh makes getView pass the changed selection to each row's grid adapter.
        mTemplateCategaryAdapter.notifyDataSetChanged();
    }

    private void deleteSelectedTemplates() {
        // Does nothing when nothing is selected, or when the saved ids are missing or fewer than
        // the selection.
        if (mTempIntArray.size() == 0 || (mLastSavedIntArray == null || mLastSavedIntArray.size() < mTempIntArray.size()))
            return;

        for (int i = 0; i < mTempIntArray.size(); i++) {
            int key = mTempIntArray.keyAt(i);
            // Removes each selected id from the saved downloads, which are then written back as a
            // string.
            mLastSavedIntArray.delete(key);
        }

        ActivityUtil.saveStringToSharedPreferences(getActivity(), "downloaded_template_ids", Util.parseIntArrayToIds(mLastSavedIntArray));
        mTempIntArray.clear();
        enableEmptyViewVisible(mLastSavedIntArray.size());
        // Copies the keys before clearing, so the background thread works on its own list.
        final ArrayList<String> toBeDeleteList = new ArrayList<>(mTemplateFileKeys);
        mTemplateFileKeys.clear();
        // Posted so the list rebuilds after the current dialog click finishes, from the updated
        // preferences.
        mTemplatesListView.post(new Runnable() {
            @Override
            public void run() {
                manage(mCurrentMode);
            }
        });
        // Files are deleted off the main thread. For key "abc", the path is PREVIEW_PATH +
        // "/abc_preview.jpg".
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (String fileName : toBeDeleteList) {
                    FileUtil.deleteFile(Util.DirType.PREVIEW_PATH + "/" + fileName + "_preview.jpg");
                }
            }
        }.start();
    }

    private void enableDeleteBtn() {
        View delete = getView().findViewById(R.id.material_center_action_delete);
        delete.setEnabled(mTempIntArray.size() > 0);
    }

    private void modifySelectAllText() {
        // Shows select-all when the selection is empty or smaller than the downloaded count, and
        // unselect-all otherwise.
        if (mTempIntArray.size() == 0 || mTempIntArray.size() < mDownloadTemplateCount) {
            mSelectAll.setText(R.string.select_all);
        } else {
            mSelectAll.setText(R.string.unselect_all);
        }
    }

    private void adjustTemplatesStatus() {
        String downloadTemplateIds = ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids", "");
        // Parsed into a local array, so mLastSavedIntArray is left as it was.
        SparseIntArray lastSavedIntArray = Util.parseIdsToIntArray(downloadTemplateIds);
        for (int i = 0; i < mTemplateCategaryAdapter.getCount(); i++) {
            String templateItemKey = mTemplateCategaryAdapter.getItem(i);
            ArrayList<SugarCategory.PuzzleTemplate> templateValueList = mTemplateCategaryAdapter.getValueList(templateItemKey);
            Util.adjustTemplatesStatus(templateValueList, lastSavedIntArray);
        }
    }

    private void enableEmptyViewVisible(int downLoadedTemplates) {
        // The empty notice and the action panel are never shown together: a count of zero shows
        // the notice and hides the panel.
        getView().findViewById(R.id.material_center_empty_notice).setVisibility(downLoadedTemplates > 0 ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.material_center_action_pannel).setVisibility(downLoadedTemplates <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatePreviewMap = null;
        // The cache is looked up in the app's private files directory.
        File file = getActivity().getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
        if (file.exists() && file.isFile()) {
            String result = FileUtil.readString(file);
            // The anonymous TypeToken subclass keeps the generic list type for Gson.
            Type type = new TypeToken<ArrayList<SugarCategory.PuzzleTemplate>>() {
            }.getType();
            templateArrayList = JsonUtil.getInstance().fromJson(result, type);
            String downloadTemplateIds = ActivityUtil.getDefaultSharedPreferences(getActivity()).getString("downloaded_template_ids", "");
            SparseIntArray lastSavedIntArray = Util.parseIdsToIntArray(downloadTemplateIds);
            // Groups templates by category, passing the saved ids so each template's download
            // state can be set.
            templatePreviewMap = Util.classifyTemplateByStyle(templateArrayList, lastSavedIntArray);
            templatePreviewCategorys = templatePreviewMap;
        } else {
            //本地没有模板缓存文件时，从云端获取模板数据
            ((MaterialCenterActivity) getActivity()).fetchTemplates();
        }
        // The adapter is created even when the map is null, showing zero rows until
        // onFetchComplete runs initData again.
        mTemplateCategaryAdapter = new TemplateCategaryAdapter(templatePreviewMap);
        mTemplatesListView.setAdapter(mTemplateCategaryAdapter);
    }

    /**
     * Rows are category names, and each name's value is the list of templates shown in that row's
     * grid.
     */
    private class TemplateCategaryAdapter extends BaseAdapter {

        private HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatePreviewCategorys;
        /**
         * Built from the HashMap key set, so rows follow the map's iteration order, not a sorted
         * one.
         */
        private String[] keyArray;

        TemplateCategaryAdapter(HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatePreviewCategorys) {
            setItems(templatePreviewCategorys);
        }

        void setItems(HashMap<String, ArrayList<SugarCategory.PuzzleTemplate>> templatePreviewCategorys) {
            this.templatePreviewCategorys = templatePreviewCategorys;
            keyArray = null;
            // A null or empty map leaves keyArray null, which makes getCount return 0.
            if (templatePreviewCategorys != null && templatePreviewCategorys.size() > 0) {
                Set<String> keySet = templatePreviewCategorys.keySet();
                if (keySet != null && keySet.size() > 0) {
                    keyArray = new String[keySet.size()];
                    keySet.toArray(keyArray);
                }
            }
        }

        @Override
        public int getCount() {
            return keyArray == null ? 0 : keyArray.length;
        }

        @Override
        public String getItem(int i) {
            // Expects i to be below getCount().
            return keyArray[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public ArrayList<SugarCategory.PuzzleTemplate> getValueList(String key) {
            return templatePreviewCategorys.get(key);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template_cener, viewGroup, false);
            }
            TextView groupTitle = (TextView) convertView.findViewById(R.id.material_center_item_title);
            GridView gridview = (GridView) convertView.findViewById(R.id.material_center_item_grid);
            // Every row's grid sends taps back to this fragment's onItemClick.
            gridview.setOnItemClickListener(AllTemplatesFragment.this);
            groupTitle.setText(getItem(i));
            // A new row gets a fresh item adapter. A recycled row keeps its adapter, which gets
            // the new items, the current mode and the shared selection, then is refreshed.
            if (gridview.getAdapter() == null) {
                TemplateItemAdapter adapter = new TemplateItemAdapter(getActivity(), getValueList(getItem(i)));
                adapter.setCurrentMode(mCurrentMode);
                adapter.setTempIntArray(mTempIntArray);
                gridview.setAdapter(adapter);
            } else {
                TemplateItemAdapter adapter = (TemplateItemAdapter) gridview.getAdapter();
                adapter.setItems(getValueList(getItem(i)));
                adapter.setCurrentMode(mCurrentMode);
                adapter.setTempIntArray(mTempIntArray);
                adapter.notifyDataSetChanged();
            }
            return convertView;
        }
    }

}
