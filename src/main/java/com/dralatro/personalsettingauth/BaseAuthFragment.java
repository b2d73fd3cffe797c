/*
 * An authorization fragment that shows the host app's name and icon. When the user agrees, it
 * requests the personal-centre user info with the uid and token stored on BaseAuthActivity. The
 * subclass supplies the layout and checkbox IDs and a loading overlay, and receives each outcome
 * through the abstract onGetUserInfo hooks. The overlay has a spinner part and a reload part;
 * showLoading switches between them. The reload button repeats the same request as the agree
 * button. AuthListener, which BaseLoginFragment extends, lists the callbacks a host can implement.
 */
package com.dralatro.personalsettingauth;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatro.personalsettingauth.data.UserInfoResult;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 授权页：展示应用名与图标，用户同意后用个人中心的登录态取用户信息
 */
public abstract class BaseAuthFragment extends Fragment {
    /**
     * Set in onAttach; onCreateView depends on it.
     */
    protected Context mContext;
    private AuthListener authListener;
    /**
     * The subclass's overlay, kept so that showLoading can toggle it after onCreateView.
     */
    private ViewGroup loadingView;

    /** 授权与登录的结果回调，由宿主 Activity 实现 */
    public interface AuthListener {
        void onBeforeErrorCallback();

        void onAppAuthInfoEmpty();

        /**
         * grant carries the state of the base-info checkbox, read when the request started.
         */
        void onGetUserInfoSuccessed(UserInfoResult info, boolean grant);

        void onGetUserInfoNetFailed(int errno, String errmsg);

        void onGetUserInfoDataError(int errno, String errmsg);

        void onGetUserInfoTokenInvalid();

        void onGetUserInfoUserNull();

        void onUserLoginSuccessed();

        void onUserLoginInfoEmpty();

        void onUserLoginNetFailed(int errno, String errmsg);

        void onUserLoginDataError(int errno, String errmsg);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public AuthListener getAuthListener() {
        return authListener;
    }

    protected abstract int getFrameLayoutContentViewResId();

    protected abstract int getRootResId();

    protected abstract int getAuthAgreeBtnResId();

    protected abstract int getAuthAppIconImageViewResId();

    protected abstract int getAuthAppNameTextViewResId();

    /** 勾选后授权基本信息 */
    protected abstract int getAuthBaseInfoCheck();

    /** 勾选后授权手机号 */
    protected abstract int getAuthMobileInfoCheck();

    protected abstract ViewGroup getLoadingViewGroup();

    protected abstract int getLoadingViewReloadRoot();

    protected abstract int getLoadingViewReloadBtn();

    protected abstract int getLoadingRoot();

    protected abstract void onGetUserInfoSuccessed(UserInfoResult info, boolean grant);

    /**
     * The request path below passes -1 as errno together with the throwable's message.
     */
    protected abstract void onGetUserInfoNetFailed(int errno, String errmsg);

    protected abstract void onGetUserInfoDataError(int errno, String errmsg);

    protected abstract void onGetUserInfoTokenInvalid();

    protected abstract void onGetUserInfoUserNull();

    protected abstract void onAppAuthInfoEmpty();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(mContext);
        // Inflated without attaching and then added, so the frame is its only parent; the loading
        // overlay is added after it and draws on top.
        View content = inflater.inflate(getFrameLayoutContentViewResId(), frame, false);
        frame.addView(content);
        ((TextView) content.findViewById(getAuthAppNameTextViewResId())).setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        ((ImageView) content.findViewById(getAuthAppIconImageViewResId())).setImageDrawable(mContext.getApplicationInfo().loadIcon(mContext.getPackageManager()));
        // getLoadingViewGroup is called once here, and every showLoading call reuses that same
        // ViewGroup.
        loadingView = getLoadingViewGroup();
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView);
        // Reload repeats the whole request, including reading the checkboxes again.
        loadingView.findViewById(getLoadingViewReloadBtn()).setOnClickListener(v -> requestUserInfo());
        content.findViewById(getAuthAgreeBtnResId()).setOnClickListener(v -> requestUserInfo());
        return frame;
    }

    private boolean isChecked(int id) {
        View view = getView() == null ? null : getView().findViewById(id);
        // No view, a missing child or a child that is not a CompoundButton counts as checked, so a
        // layout without the mobile checkbox grants the mobile number.
        return !(view instanceof CompoundButton) || ((CompoundButton) view).isChecked();
    }

    private void showLoading(boolean loading, boolean reload) {
        // Example: (true, false) shows the overlay with the spinner, (false, true) shows it with
        // only the reload part, and (false, false) hides the overlay.
        loadingView.setVisibility(loading || reload ? View.VISIBLE : View.GONE);
        loadingView.findViewById(getLoadingRoot()).setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.findViewById(getLoadingViewReloadRoot()).setVisibility(reload ? View.VISIBLE : View.GONE);
    }

    /** 同意授权：未配置 appId/appSec 时直接回调；否则取用户信息，mobile 未勾选时不返回手机号 */
    private void requestUserInfo() {
        // Both app credentials must be set; otherwise the request is skipped and no loading is
        // shown.
        if (TextUtils.isEmpty(RBConfigureUtil._appid) || TextUtils.isEmpty(RBConfigureUtil._appsec)) {
            onAppAuthInfoEmpty();
            return;
        }
        // Checkbox states are captured before the call, so changes made during the request do not
        // affect the result.
        boolean grantMobile = isChecked(getAuthMobileInfoCheck());
        boolean grant = isChecked(getAuthBaseInfoCheck());
        showLoading(true, false);
        new UserNetwork().getUserInfo(BaseAuthActivity.sUid, BaseAuthActivity.sToken, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Every response hides the spinner; only the failure path shows the reload part.
                showLoading(false, false);
                JSONObject body = response.body();
                // A 401 is reported as an invalid token before the body is examined.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    onGetUserInfoTokenInvalid();
                } else if (body == null || body.optInt("errno", -1) != 0) {
                    // A missing body, or an errno other than 0, is a data error; a missing errno
                    // counts as -1. A body {"errno":1002,"errmsg":"x"} gives (1002, "x"), and no
                    // body gives the HTTP code and message.
                    onGetUserInfoDataError(body == null ? response.code() : body.optInt("errno"), body == null ? response.message() : body.optString("errmsg"));
                } else if (!body.has(RBConfigureUtil.INTENT_EXTRA_UID)) {
                    // Reached when errno is 0 but the uid field is absent.
                    onGetUserInfoUserNull();
                } else {
                    UserInfoResult info = new UserInfoResult();
                    info.uid = body.optInt(RBConfigureUtil.INTENT_EXTRA_UID);
                    info.account = body.optString(RBConfigureUtil.INTENT_EXTRA_ORG_ACCOUNT);
                    info.email = body.optString(RBConfigureUtil.INTENT_EXTRA_EMAIL);
                    info.avatar = body.optString(RBConfigureUtil.INTENT_EXTRA_AVATAR);
                    // The number stays null unless the mobile checkbox was checked.
                    info.mobile = grantMobile ? body.optString(RBConfigureUtil.INTENT_EXTRA_MOBILE) : null;
                    onGetUserInfoSuccessed(info, grant);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                showLoading(false, true);
                // Transport failures get errno -1 and show the reload part so the user can retry.
                onGetUserInfoNetFailed(-1, t.getMessage());
            }
        });
    }
}
