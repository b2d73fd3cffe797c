/*
 * Shared reply of every login call. MelbeRixAccount.login saves user_info and auth only when auth
 * has a non-empty token, then hands the whole object to the listener.
 */
package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 登录结果（手机号验证码、一键登录、账号密码）：existed 为 false 表示本次新注册
 */
public class SilentLoginResultVO implements Serializable {
    private boolean existed;
    private boolean is_first_login;
    private UserInfoVO user_info;
    private AuthResultVO auth;

    public boolean getExisted() {
        return existed;
    }

    public boolean isIs_first_login() {
        return is_first_login;
    }

    public UserInfoVO getUser_info() {
        return user_info;
    }

    public AuthResultVO getAuth() {
        return auth;
    }
}
