/*
 * Runs the Dralatro sign-in screen. The superclass decides whether to show the auth or the login
 * fragment, and this activity supplies the layout, the view ids and the concrete fragments. It
 * turns each callback from the superclass or the fragments into a result or a failure on the
 * DralatroManager singleton. Every overridden callback calls super first, then reports, then
 * finishes, so the base class does its own work before the activity closes. The fragments report
 * back here because each one is given this activity as its auth listener.
 */
package cn.melberix.android.account.dralatro;

import android.os.Bundle;

import cn.melberix.android.account.R;
import cn.melberix.android.account.dralatro.expand.MyRBAuthFragment;
import cn.melberix.android.account.dralatro.expand.MyRBLoginFragment;
import cn.melberix.android.account.util.DralatroManager;

import com.dralatro.personalsettingauth.BaseAuthFragment;
import com.dralatro.personalsettingauth.BaseLoginFragment;
import com.dralatro.personalsettingauth.RBStandardAuthActivity;
import com.dralatro.personalsettingauth.data.UserInfoResult;

/**
 * Hosts the Dralatro auth and login fragments. Every outcome becomes one DralatroManager call,
 * either onResult or onFailed, and is followed by finish().
 */
public class MyRBStandardAuthActivity extends RBStandardAuthActivity {
    private static final String TAG = "RBStandardAuthActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGetUserInfoSuccessed(UserInfoResult userInfoResult, boolean updateStame) {
        super.onGetUserInfoSuccessed(userInfoResult, updateStame);
        // A null result is not passed on as a success; it is turned into a failure, so the caller
        // still hears back in either branch.
        if (userInfoResult != null) {
            DralatroManager.get().onResult(userInfoResult);
        } else {
            DralatroManager.get().onFailed("userInfoResult == null");
        }
        finish();
    }


    /**
     * Container id that showAuthContent and showLoginContent fill with the current fragment; the
     * view must exist in the layout from getContentViewResId, or the fragment transaction fails
     * when it runs.
     */
    @Override
    protected int getShowContentResId() {
        return R.id.auth_main_content_layout;
    }

    @Override
    protected void onPersonalSettingNotAuthVersionCallBack() {
        super.onPersonalSettingNotAuthVersionCallBack();
        DralatroManager.get().onFailed("读书郎个人中心的版本号不支持授权功能");
        finish();

    }

    @Override
    protected void onPersonalSettingNotLoginCallBack() {
        super.onPersonalSettingNotLoginCallBack();
        DralatroManager.get().onFailed("读书郎个人中心还没有登录");
        finish();
    }

    /**
     * The status code and server message go only to super; the manager gets a fixed text, so
     * callers cannot tell one network failure from another.
     */
    @Override
    public void onGetUserInfoNetFailed(int nStatusCode, String msg) {
        super.onGetUserInfoNetFailed(nStatusCode, msg);
        DralatroManager.get().onFailed("读书郎个人中心授权并返回信息的网络通信失败");
        finish();
    }

    @Override
    public void onGetUserInfoTokenInvalid() {
        super.onGetUserInfoTokenInvalid();
        DralatroManager.get().onFailed("读书郎个人中心登录签名过期");
        finish();
    }

    @Override
    public void onGetUserInfoUserNull() {
        super.onGetUserInfoUserNull();
        DralatroManager.get().onFailed("读书郎个人中心登录签名过期");
        finish();
    }

    @Override
    public void onGetUserInfoDataError(int errorCode, String msg) {
        super.onGetUserInfoDataError(errorCode, msg);
        DralatroManager.get().onFailed("读书郎个人中心授权返回的服务器数据为空");
        finish();
    }

    @Override
    public void onUserLoginInfoEmpty() {
        super.onUserLoginInfoEmpty();
        DralatroManager.get().onFailed("读书郎个人中心登录账号或密码未输入");
        finish();
    }

    @Override
    public void onUserLoginNetFailed(int nStatusCode, String msg) {
        super.onUserLoginNetFailed(nStatusCode, msg);
        DralatroManager.get().onFailed("读书郎个人中心登录网络通信失败");
        finish();
    }


    @Override
    public void onUserLoginDataError(int errorCode, String msg) {
        super.onUserLoginDataError(errorCode, msg);
        DralatroManager.get().onFailed("读书郎个人中心登录返回的服务器数据为空");
        finish();
    }

    @Override
    public void onAppAuthInfoEmpty() {
        super.onAppAuthInfoEmpty();
        DralatroManager.get().onFailed("当前应用没有初始化appId与appSec");
        finish();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.main_layout;
    }

    @Override
    protected int getCloseBtnResId() {
        return R.id.landing_close;
    }

    @Override
    protected BaseAuthFragment newAuthFragment() {
        BaseAuthFragment baseAuthFragment = new MyRBAuthFragment();
        baseAuthFragment.setAuthListener(this);
        return baseAuthFragment;
    }

    @Override
    protected BaseLoginFragment newLoginFragment() {
        BaseLoginFragment baseLoginFragment = new MyRBLoginFragment();
        baseLoginFragment.setAuthListener(this);
        return baseLoginFragment;
    }

    /**
     * Records in the inherited showLoginFragment flag which screen is up, creates a fresh auth
     * fragment and swaps it into the container. commitAllowingStateLoss lets the swap go through
     * even after the activity state was saved, at the cost that the change can be lost if the
     * activity is recreated.
     */
    @Override
    protected void showAuthContent() {
        showLoginFragment = false;
        rbStandardAuthFragment = newAuthFragment();
        rbStandardAuthFragment.setAuthListener(this);
        getFragmentManager().beginTransaction().replace(getShowContentResId(), rbStandardAuthFragment).commitAllowingStateLoss();
    }

    /**
     * Sets the flag to true and puts a new login fragment in the same container, replacing
     * whichever fragment was there.
     */
    @Override
    protected void showLoginContent() {
        showLoginFragment = true;
        rbStandardLoginFragment = newLoginFragment();
        rbStandardLoginFragment.setAuthListener(this);
        getFragmentManager().beginTransaction().replace(getShowContentResId(), rbStandardLoginFragment).commitAllowingStateLoss();
    }
}
