/*
 * Activity base that owns one presenter per page, creates it through the subclass hook, and
 * forwards resume and destroy to it after the base class has handled them. Subclasses can also ask
 * for dark status-bar text.
 */
package com.melberix.lunar.mvp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melberix.lunar.activity.BaseActivity2;

/**
 * 带 Presenter 的页面基类：onCreate 前由 createPresenter 创建 presenter，onResume / onDestroy 转给它。
 * darkStatus 返回 true 时状态栏用深色文字。
 */
public abstract class MvpActivity extends BaseActivity2 {
    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    protected boolean darkStatus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the presenter already exists while the base class sets
        // up the page.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists from API 23, and OR-ing it in keeps the flags already
        // set on the decor view.
        if (darkStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
