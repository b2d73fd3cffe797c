/*
 * A login fragment for a personal-centre account. It reads the account and password from the
 * subclass layout and sends them through UserNetwork. On success it stores uid and token in
 * BaseAuthActivity's static fields, where BaseAuthActivity.onCreate and BaseAuthFragment read
 * them. Each outcome reaches the subclass through an abstract hook, and in the network callbacks
 * the overlay is hidden before the hook runs.
 */
package com.dralatro.personalsettingauth;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心账号登录页：登录成功后记下 uid 与 token 供授权页使用
 */
public abstract class BaseLoginFragment extends Fragment {
    protected Context mContext;
    private AuthListener authListener;
    private ViewGroup loadingView;

    /**
     * Adds nothing to BaseAuthFragment.AuthListener, so one implementation, such as
     * BaseAuthActivity's, serves both fragments.
     */
    public interface AuthListener extends BaseAuthFragment.AuthListener {
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public AuthListener getAuthListener() {
        return authListener;
    }

    protected abstract int getFrameLayoutContentViewResId();

    protected abstract int getLoginAccountEditResId();

    protected abstract int getLoginPasswordEditResId();

    protected abstract int getLoginLoginBtnResId();

    protected abstract ViewGroup getLoadingViewGroup();

    protected abstract void onUserLoginSuccessed();

    protected abstract void onUserLoginInfoEmpty();

    protected abstract void onUserLoginNetFailed(int errno, String errmsg);

    protected abstract void onUserLoginDataError(int errno, String errmsg);

    protected abstract void onAppAuthInfoEmpty();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The overlay is added after the content, so it covers the content while visible.
        FrameLayout frame = new FrameLayout(mContext);
        View content = inflater.inflate(getFrameLayoutContentViewResId(), frame, false);
        frame.addView(content);
        loadingView = getLoadingViewGroup();
        hideLoading();
        frame.addView(loadingView);
        // The account is trimmed, while the password is sent exactly as typed.
        content.findViewById(getLoginLoginBtnResId()).setOnClickListener(v -> login(
                ((EditText) content.findViewById(getLoginAccountEditResId())).getText().toString().trim(),
                ((EditText) content.findViewById(getLoginPasswordEditResId())).getText().toString()));
        return frame;
    }

    protected void hideLoading() {
        // Requires onCreateView to have run, since loadingView is set there.
        loadingView.setVisibility(View.GONE);
    }

    private void login(String account, String pw) {
        // The login app ID is checked before the inputs, so a missing ID is reported even when the
        // fields are empty.
        if (TextUtils.isEmpty(RBConfigureUtil._login_appid)) {
            onAppAuthInfoEmpty();
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pw)) {
            onUserLoginInfoEmpty();
            return;
        }
        // The overlay stays visible until a network callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        new UserNetwork().userLogin(account, pw, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                // A reply counts as success only with errno 0 and a non-empty token. For example,
                // errno 0 with an empty token reaches onUserLoginDataError with errno 0 and the
                // body's errmsg, or an empty string when errmsg is absent.
                if (body == null || body.optInt("errno", -1) != 0 || TextUtils.isEmpty(body.optString(RBConfigureUtil.INTENT_EXTRA_TOKEN))) {
                    hideLoading();
                    onUserLoginDataError(body == null ? response.code() : body.optInt("errno"), body == null ? response.message() : body.optString("errmsg"));
                    return;
                }
                // optInt stores a missing uid as 0. The token written next is what
                // BaseAuthActivity checks on its next onCreate to skip the login screen.
                BaseAuthActivity.sUid = body.optInt(RBConfigureUtil.INTENT_EXTRA_UID);
                BaseAuthActivity.sToken = body.optString(RBConfigureUtil.INTENT_EXTRA_TOKEN);
                hideLoading();
                onUserLoginSuccessed();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                hideLoading();
                // Transport failures use errno -1 and the throwable's message, which may be null.
                onUserLoginNetFailed(-1, t.getMessage());
            }
        });
    }
}
