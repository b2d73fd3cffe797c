/*
 * A base screen for the personal-centre authorization flow that shows either a login fragment or
 * an authorization fragment in one container. The choice depends on whether the personal-centre
 * app is installed and on the static sToken. BaseLoginFragment fills sToken after a successful
 * login, and BaseAuthFragment reads it to request user info. Subclasses supply the layout IDs, the
 * two fragments and the callbacks.
 */
package com.dralatro.personalsettingauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * 个人中心授权页：个人中心不可用时回调；已登录显示授权内容，否则显示登录内容
 */
public abstract class BaseAuthActivity extends Activity implements BaseLoginFragment.AuthListener {
    /** 个人中心账号的登录态，登录页登录成功后写入 */
    static int sUid;
    /**
     * Static, so the login state outlives this Activity. Null means not logged in, which makes
     * onCreate choose the login content.
     */
    static String sToken;
    /**
     * Records which of showAuthContent and showLoginContent ran last.
     */
    protected boolean showLoginFragment;
    protected BaseAuthFragment rbStandardAuthFragment;
    protected BaseLoginFragment rbStandardLoginFragment;

    protected abstract int getContentViewResId();

    protected abstract int getMainRootResId();

    protected abstract int getCloseBtnResId();

    protected abstract int getShowContentResId();

    protected abstract BaseAuthFragment newAuthFragment();

    protected abstract BaseLoginFragment newLoginFragment();

    /** 未安装个人中心或其版本不支持授权 */
    protected abstract void onPersonalSettingNotAuthVersionCallBack();

    /** 个人中心未登录 */
    protected abstract void onPersonalSettingNotLoginCallBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        // setContentView must come first so that the close button can be found.
        findViewById(getCloseBtnResId()).setOnClickListener(v -> finish());
        if (!RBPersonalSettingAuthSDK.isPersonalSettingInstalled(this)) {
            // No fragment is shown in this branch; the subclass callback decides what happens
            // next.
            onPersonalSettingNotAuthVersionCallBack();
        } else if (sToken == null) {
            onPersonalSettingNotLoginCallBack();
            // The not-logged-in callback may finish the Activity; the login fragment is added only
            // if it did not.
            if (!isFinishing()) {
                showLoginContent();
            }
        } else {
            showAuthContent();
        }
    }

    protected void showAuthContent() {
        showLoginFragment = false;
        rbStandardAuthFragment = newAuthFragment();
        // replace leaves only one of the two fragments in the container. commitAllowingStateLoss
        // commits even after state has been saved, and the change may then be lost on restore.
        getFragmentManager().beginTransaction().replace(getShowContentResId(), rbStandardAuthFragment).commitAllowingStateLoss();
    }

    protected void showLoginContent() {
        showLoginFragment = true;
        rbStandardLoginFragment = newLoginFragment();
        getFragmentManager().beginTransaction().replace(getShowContentResId(), rbStandardLoginFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBeforeErrorCallback() {
    }
}
