/*
 * Gson fills these fields straight from the JSON keys token, username, has_password and
 * phone_number. Login saves this object through PlatformConfig, and savePhone reads phone_number
 * from it.
 */
package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 账号认证信息：登录后的 token、账号名、是否设过密码、绑定的手机号
 */
public class AuthResultVO implements Serializable {
    private String token;
    private String username;
    private boolean has_password;
    private String phone_number;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
