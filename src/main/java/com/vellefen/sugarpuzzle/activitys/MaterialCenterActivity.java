/*
 * Hosts a material-center screen that adds one template list fragment to the root layout, picked
 * from the launching intent's extras, and lets the title bar toggle a manage mode. The added
 * fragment is kept as a ManagerTemplateMaterials callback. Each tap on the title button forwards
 * the new manage state to it. fetchTemplates writes the downloaded resource list to a private file
 * and only then tells it, through runOnUiThread, that the fetch finished. onCreate sets the layout
 * before initView looks up the title views and before initData adds the fragment.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.api.VellefenCamaraApi;
import com.vellefen.sugarpuzzle.fragments.AllTemplatesFragment;
import com.vellefen.sugarpuzzle.fragments.FixedCountTemplatesFragment;
import com.vellefen.sugarpuzzle.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;

public class MaterialCenterActivity extends BaseActivity {

    private boolean mManageMode;
    /**
     * Set only by addFragmentFirst. It stays null when from is neither 0 nor 1 and the count is
     * nonzero; then manage toggles and finished fetches change only the title bar.
     */
    private ManagerTemplateMaterials mManagerTemplateMaterials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_center);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        View back = findViewById(R.id.top_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView label = (TextView) findViewById(R.id.top_title_label);
        label.setText(R.string.material_center);

        final TextView edit = (TextView) findViewById(R.id.top_title_done);
        edit.setText(R.string.manage);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the callback so the fragment receives the new state. In
                // manage mode the button reads cancel and the label shows the manager title.
                mManageMode = !mManageMode;
                if (mManagerTemplateMaterials != null) {
                    mManagerTemplateMaterials.manage(mManageMode);
                }
                edit.setText(mManageMode ? R.string.alert_dialog_cancel : R.string.manage);
                label.setText(mManageMode ? R.string.material_manager : R.string.material_center);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        // Both extras default to 0, and a 0 in either one selects the all-templates fragment.
        final int from = intent.getIntExtra("start_from", 0);
        final int countType = intent.getIntExtra("count_type", 0);
        addFragmentFirst(from, countType);
    }

    public void fetchTemplates() {
        if (NetWorkUtils.hasNetwork()) {
            // The fragment is notified only after the response string has been written to the
            // file. A request error or a failed write means no notification.
            VellefenCamaraApi.getResourcesList(String.valueOf(5), new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e == null) {
                        try {
                            // getFileStreamPath resolves this name inside the app's private files
                            // directory, so each successful fetch overwrites the same file.
                            final File file = getFileStreamPath("com.vellefen.sugarpuzzle.puzzle_template_data");
                            FileUtil.writeString(file, result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mManagerTemplateMaterials != null) {
                                        mManagerTemplateMaterials.onFetchComplete();
                                    }
                                }
                            });
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // With no network only a toast appears and no callback fires.
            UIManager.showToast(R.string.could_not_connect_internet);
        }
    }

    /**
     * @param countTye fixed count type;
     */
    private void addFragmentFirst(int from, int countTye) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Example: from=1 and countTye=4 adds the fixed-count fragment for 4. from=1 and
        // countTye=0 adds all templates, because a zero in either value wins. from=2 and
        // countTye=3 adds nothing and commits an empty transaction.
        if (from == 0 || countTye == 0) {
            final AllTemplatesFragment allTemplatesFragment = AllTemplatesFragment.newInstance
                    ("", "");
            fragmentTransaction.add(R.id.material_center_root_layout, allTemplatesFragment,
                                           "all_template"
            );
            mManagerTemplateMaterials = allTemplatesFragment;
        } else if (from == 1) {
            final FixedCountTemplatesFragment fixedCountTemplatesFragment = FixedCountTemplatesFragment.newInstance
                    (countTye, "");
            fragmentTransaction.add(R.id.material_center_root_layout, fixedCountTemplatesFragment,
                                           "fixed_count_template"
            );
            mManagerTemplateMaterials = fixedCountTemplatesFragment;
        }
        // commit is asynchronous, so the fragment attaches later. The callback reference is
        // already set before that happens.
        fragmentTransaction.commit();
    }

    /**
     * Both template fragments implement this, so the activity drives them the same way whichever
     * one it added.
     */
    public interface ManagerTemplateMaterials {

        void manage(boolean manageMode);

        void onFetchComplete();
    }
}
