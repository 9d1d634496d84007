/*
 * Settings screen whose main control is a language choice stored under the "language" preference,
 * where -1 means the system locale, 0 simplified Chinese and 1 English. onCreate sets the layout,
 * then ButterKnife binds the views, then initView restores the saved choice. Picking a new
 * language saves it, sets the application's resource locale, restarts LaunchPuzzleActivity and
 * finishes this screen. Both the toolbar back button and the hardware back key also return by
 * starting LaunchPuzzleActivity.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.core.BaseActivity;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.utils.SharedPreferencesUtil;

import java.util.Locale;

public class SettingActivity extends BaseActivity{

    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection must follow setContentView, since it looks up radio_group and the click
        // targets in the inflated layout.
        ButterKnife.inject(this);
        initView();
    }

    @OnClick(R.id.top_title_back)
    public void backOnClick(){
        // No flags are set, so a new LaunchPuzzleActivity is started before this screen finishes.
        Intent intent = new Intent(this, LaunchPuzzleActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.about_us)
    public void aboutOnClick(){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.top_title_label)).setText(R.string.action_settings);
        findViewById(R.id.top_title_done).setVisibility(View.GONE);

        // Only -1, 0 and 1 are mapped to buttons. Any other stored value leaves no button checked.
        int languageId = SharedPreferencesUtil.getInt(this, "language");
        switch (languageId){
            case -1: radioGroup.check(R.id.system);break;
            case 0: radioGroup.check(R.id.chinese);break;
            case 1: radioGroup.check(R.id.english);break;
            default:break;
        }

        // The listener is attached only after the saved choice is checked. Restoring the stored
        // language therefore does not itself trigger a save and restart.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = radioGroup.getCheckedRadioButtonId();

                Resources resources = getApplication().getResources();//获取资源对象
                Configuration config = resources.getConfiguration();//获取设置对象
                DisplayMetrics dm = resources.getDisplayMetrics();//获取屏幕参数：分辨率等
                switch (id) {
                    case R.id.system: {
                        SharedPreferencesUtil.putInt(SettingActivity.this,
                                    "language", -1);
                        config.locale = Locale.getDefault();
                        break;
                    }
                    case R.id.chinese: {
                        SharedPreferencesUtil.putInt(SettingActivity.this,
                                "language", 0);
                        config.locale = Locale.SIMPLIFIED_CHINESE;//简体中文
                        break;
                    }
                    case R.id.english: {
                        //要转换成的语言
                        SharedPreferencesUtil.putInt(SettingActivity.this,
                                "language", 1);
                        config.locale = Locale.ENGLISH;//英语
                        break;
                    }
                    default:break;
                }
                // The modified locale is applied to the application's Resources before the launch
                // screen starts again, so it can load its text in the chosen language.
                resources.updateConfiguration(config, dm);
                Intent intent = new Intent(SettingActivity.this, LaunchPuzzleActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key is routed to the toolbar action instead of super. It starts
        // LaunchPuzzleActivity and finishes this screen instead of just popping it.
        SettingActivity.this.backOnClick();
    }
}
