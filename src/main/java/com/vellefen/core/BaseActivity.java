/*
 * Base screen class for subclasses to extend. It drops the window title, calls SmartBarUtils.hide,
 * locks portrait orientation on each resume, and reports resume and pause to TCAgent. It plays a
 * TransactionUtil animation when finishing. The BasicInitMethod hooks have empty bodies, so a
 * subclass overrides only those it needs.
 */
package com.vellefen.core;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.utils.TransactionUtil;
import com.vellefen.core.vender.SmartBarUtils;

public class BaseActivity extends FragmentActivity implements BasicInitMethod {

    protected final BaseActivity me = this;


    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);

        // This is applied on every resume rather than once, so portrait is restored each time the
        // screen returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initResourceAndColor() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform accepts window features only before content is added, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmartBarUtils.hide(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void finishWithAnim(TransactionUtil.Transaction transaction){
        // This calls super.finish instead of finish, so the GROW_FADE animation in the override
        // below does not also start.
        super.finish();
        TransactionUtil.doAnimationWith(this, transaction);
    }

    @Override
    public void finish(){
        super.finish();
        TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.GROW_FADE);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish, so they get the same GROW_FADE exit.
        finish();
    }
}
