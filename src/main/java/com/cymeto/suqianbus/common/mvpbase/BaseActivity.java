/*
 * Base for activities paired with a presenter. onCreate inflates the layout, creates and attaches
 * the presenter, optionally registers with EventBus, then runs the subclass hooks; onDestroy
 * undoes the registration and then the attachment. Clicks on views that use the activity as their
 * listener are forwarded to onViewClick, and onResume records the activity on SuqianApplication.
 */
package com.cymeto.suqianbus.common.mvpbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.SuqianApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP 中的 Activity 基类：加载布局、创建并绑定 Presenter，再依次 initView、initData、addListener
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity implements View.OnClickListener {
    protected P mPresenter;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract P initPresenter();

    public void addListener() {
    }

    public void onViewClick(View v) {
    }

    public boolean isUserEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // The cast is unchecked, so the subclass must itself implement V; a mismatch only
            // shows up when the presenter uses its view.
            mPresenter.attachView((V) this);
        }
        if (isUserEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after setContentView and attachView, so initView can find views and initData can
        // already call the presenter.
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 收起软键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 缺少权限时提示用户去设置页打开
     */
    public void showMissingPermissionDialog() {
        final Activity activity = this;
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击“设置”-“权限”打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        if (isUserEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            // After this, mView is null, which lets presenter code that checks the view know the
            // activity is gone.
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
