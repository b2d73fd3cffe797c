/*
 * An auth fragment that picks its layout by device type and gives the base class every view id it
 * needs. It picks the ink layout on Y38 ink-portrait machines and the standard one elsewhere. It
 * forwards the base class's user-info results to the registered listener. Every error result first
 * calls onBeforeErrorCallback and then the specific handler. Success and the app-auth-empty case
 * skip that pre-error hook. Each forward is skipped when no listener is set.
 */
package com.dralatro.personalsettingauth;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dralatro.personalsettingauth.data.UserInfoResult;

public class RBStandardAuthFragment extends BaseAuthFragment {

    @Override
    protected int getFrameLayoutContentViewResId() {
        // Evaluated when the base class asks for the layout, so the device check reads system
        // properties at that moment.
        return RBConfigureUtil.isInkPortraitMachine() ? R.layout.auth_ink_layout : R.layout.auth_layout;
    }

    @Override
    protected int getRootResId() {
        return R.id.auth_area;
    }

    @Override
    protected int getAuthAgreeBtnResId() {
        return R.id.auth_btn;
    }

    @Override
    protected int getAuthAppIconImageViewResId() {
        return R.id.auth_app_icon;
    }

    @Override
    protected int getAuthAppNameTextViewResId() {
        return R.id.auth_app_name;
    }

    @Override
    protected int getAuthBaseInfoCheck() {
        return R.id.auth_content_tv;
    }

    @Override
    protected int getAuthMobileInfoCheck() {
        return R.id.auth_content_mobile_tv;
    }


    /********** 加载页代理相关方法实现 **********/

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Inflating with a null parent and attachToRoot false returns the layout's own root, which
        // is then cast to ViewGroup. The root's layout params are ignored until the base class
        // attaches it.
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }

    @Override
    protected int getLoadingViewReloadRoot() {
        return R.id.auth_reload_root;
    }

    @Override
    protected int getLoadingViewReloadBtn() {
        return R.id.auth_reload_btn;
    }

    @Override
    protected int getLoadingRoot() {
        return R.id.auth_load_root;
    }





    @Override
    protected void onGetUserInfoSuccessed(UserInfoResult info, boolean grant) {
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onGetUserInfoSuccessed(info, grant);
        }
    }

    @Override
    protected void onGetUserInfoNetFailed(int errno, String errmsg) {
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            // The pre-error hook runs before the specific error handler so the listener can reset
            // shared state before it handles the error.
            listener.onBeforeErrorCallback();
            listener.onGetUserInfoNetFailed(errno, errmsg);
        }
    }

    @Override
    protected void onGetUserInfoDataError(int errno, String errmsg) {
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onBeforeErrorCallback();
            listener.onGetUserInfoDataError(errno, errmsg);
        }
    }

    @Override
    protected void onGetUserInfoTokenInvalid() {
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onBeforeErrorCallback();
            listener.onGetUserInfoTokenInvalid();
        }
    }

    @Override
    protected void onGetUserInfoUserNull() {
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onBeforeErrorCallback();
            listener.onGetUserInfoUserNull();
        }
    }

    @Override
    protected void onAppAuthInfoEmpty() {
        // No pre-error hook here, unlike the user-info failures above. The listener only gets the
        // empty-auth notice.
        RBStandardAuthFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onAppAuthInfoEmpty();
        }
    }




    @Override
    public AuthListener getAuthListener() {
        // Only delegates to the base class. It may return null, which each forwarding method
        // checks.
        return super.getAuthListener();
    }
}
