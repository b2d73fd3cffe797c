/*
 * A login fragment that picks an ink or standard layout by device and gives BaseLoginFragment the
 * ids of its account field, password field and login button. It forwards login results to the
 * listener. Every failure path hides the loading view after notifying, while success leaves
 * loading to whoever handles onUserLoginSuccessed. Only the empty-info failure calls
 * onBeforeErrorCallback first.
 */
package com.dralatro.personalsettingauth;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class RBStandardLoginFragment extends BaseLoginFragment {

    @Override
    protected int getFrameLayoutContentViewResId() {
        return RBConfigureUtil.isInkPortraitMachine() ? R.layout.login_ink_layout : R.layout.login_layout;
    }

    @Override
    protected int getLoginAccountEditResId() {
        return R.id.login_account_edit_view;
    }

    @Override
    protected int getLoginPasswordEditResId() {
        return R.id.login_pw_edit_view;
    }

    @Override
    protected int getLoginLoginBtnResId() {
        return R.id.login_btn;
    }

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Inflated without a parent, so the base class decides where the loading view is attached.
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }





    @Override
    protected void onUserLoginSuccessed() {
        // Loading is not hidden here, unlike the failure paths below.
        RBStandardLoginFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onUserLoginSuccessed();
        }
    }

    @Override
    protected void onUserLoginInfoEmpty() {
        RBStandardLoginFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onBeforeErrorCallback();
            listener.onUserLoginInfoEmpty();
        }
        // Called after the listener even when no listener is set, so the loading view never stays
        // visible after a failed attempt.
        hideLoading();
    }

    @Override
    protected void onUserLoginNetFailed(int errno, String errmsg) {
        RBStandardLoginFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            // No pre-error hook on this path, unlike onUserLoginInfoEmpty.
            listener.onUserLoginNetFailed(errno, errmsg);
        }
        hideLoading();
    }

    @Override
    protected void onUserLoginDataError(int errno, String errmsg) {
        RBStandardLoginFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onUserLoginDataError(errno, errmsg);
        }
        hideLoading();
    }

    @Override
    protected void onAppAuthInfoEmpty() {
        RBStandardLoginFragment.AuthListener listener = getAuthListener();
        if (listener != null) {
            listener.onAppAuthInfoEmpty();
        }
        hideLoading();
    }




    @Override
    public AuthListener getAuthListener() {
        // Delegates to the base class. A null result is handled by the callers above.
        return super.getAuthListener();
    }
}
