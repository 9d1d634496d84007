/*
 * Screen with the shared title bar and the build's version; its back button closes it.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellefen.core.BaseActivity;
import com.vellefen.sugarpuzzle.BuildConfig;
import com.vellefen.sugarpuzzle.R;

/**
 * The app's name and version, opened from the settings.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initListener();
    }

    /**
     * Fills the shared title bar and formats BuildConfig.VERSION_CODE, the integer build code
     * rather than the version name, into the about_version string.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.top_title_label)).setText(R.string.about_us);
        // The title bar's done button is hidden because this screen has nothing to confirm.
        findViewById(R.id.top_title_done).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.about_version)).setText(
                String.format(getString(R.string.about_version), BuildConfig.VERSION_CODE));
    }

    @Override
    public void initListener() {
        // Back simply finishes; this screen keeps no state to save.
        findViewById(R.id.top_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
