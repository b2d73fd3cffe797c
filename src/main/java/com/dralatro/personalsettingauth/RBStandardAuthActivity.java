/*
 * A dialog-themed activity that gives BaseAuthActivity its layout and view ids and creates the
 * standard auth and login fragments with itself as their listener. It reacts to the fragments'
 * results mostly by toasting a message and switching between the auth and login content. An
 * invalid token or a missing user sends the user to login, and a successful login returns to the
 * auth content. If the personal-setting version lacks auth support, it opens the store entry for
 * that package and finishes.
 */
package com.dralatro.personalsettingauth;

import android.os.Bundle;

import com.dralatro.personalsettingauth.data.UserInfoResult;
import com.dralatro.personalsettingauth.util.ToastUtils;

public class RBStandardAuthActivity extends BaseAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views created during creation use the
        // dialog theme.
        setTheme(R.style.rb_auth_dialog_activity_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.main_layout;
    }

    @Override
    protected int getMainRootResId() {
        return R.id.auth_main_root;
    }

    @Override
    protected int getCloseBtnResId() {
        return R.id.landing_close;
    }

    @Override
    protected int getShowContentResId() {
        return R.id.auth_main_content_layout;
    }

    @Override
    protected BaseAuthFragment newAuthFragment() {
        RBStandardAuthFragment fragment = new RBStandardAuthFragment();
        // Registering this activity lets the fragment's forwarded callbacks land in the handlers
        // below.
        fragment.setAuthListener(this);
        return fragment;
    }

    @Override
    protected BaseLoginFragment newLoginFragment() {
        RBStandardLoginFragment fragment = new RBStandardLoginFragment();
        fragment.setAuthListener(this);
        return fragment;
    }

    @Override
    protected void onPersonalSettingNotAuthVersionCallBack() {
        ToastUtils.show(this, getString(R.string.msg_ps_no_auth_version), 0);
        // Sends the user to the store entry for the personal-setting package. finish then closes
        // this screen, since auth cannot go on with that version.
        RBPersonalSettingAuthSDK.appstore(this, "com.dralatro.personalsetting");
        finish();
    }

    @Override
    protected void onPersonalSettingNotLoginCallBack() {
        ToastUtils.show(this, getString(R.string.msg_ps_no_login), 0);
    }

    protected void onErrorCallback() {
    }

    @Override
    public void onGetUserInfoSuccessed(UserInfoResult info, boolean grant) {
    }

    @Override
    public void onGetUserInfoNetFailed(int errno, String errmsg) {
        ToastUtils.show(this, errmsg, 0);
    }

    @Override
    public void onGetUserInfoDataError(int errno, String errmsg) {
        ToastUtils.show(this, errmsg, 0);
    }

    @Override
    public void onGetUserInfoTokenInvalid() {
        ToastUtils.show(this, getString(R.string.msg_auth_net_login_token_expire), 0);
        // An expired token cannot be used again, so the login content replaces the auth view to
        // get fresh credentials.
        showLoginContent();
    }

    @Override
    public void onGetUserInfoUserNull() {
        ToastUtils.show(this, getString(R.string.msg_ps_no_login), 0);
        showLoginContent();
    }

    @Override
    public void onUserLoginSuccessed() {
        // After login the auth content is shown again so the authorization step can continue.
        showAuthContent();
    }

    @Override
    public void onUserLoginInfoEmpty() {
        ToastUtils.show(this, getString(R.string.msg_login_net_service_info_empty), 0);
    }

    @Override
    public void onUserLoginNetFailed(int errno, String errmsg) {
        ToastUtils.show(this, errmsg, 0);
    }

    @Override
    public void onUserLoginDataError(int errno, String errmsg) {
        ToastUtils.show(this, errmsg, 0);
    }

    @Override
    public void onAppAuthInfoEmpty() {
        ToastUtils.show(this, "当前应用的服务器授权信息为空", 0);
    }

    @Override
    protected void showAuthContent() {
        super.showAuthContent();
    }

    @Override
    protected void showLoginContent() {
        super.showLoginContent();
    }
}
