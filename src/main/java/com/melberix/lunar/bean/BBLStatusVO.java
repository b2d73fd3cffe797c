/*
 * Groups a user's UserInfoVO with an existence flag, an OAuth ticket and a token, each exposed
 * through a getter and setter pair.
 */
package com.melberix.lunar.bean;

import cn.melberix.android.account.bean.UserInfoVO;

import java.io.Serializable;

public class BBLStatusVO implements Serializable {
    private UserInfoVO user_info;
    /**
     * Read through isIs_existed. It is false until set, the same value an explicit false gives, so
     * an unset flag and a false one can't be told apart.
     */
    private boolean is_existed;
    private String oauth_ticket;
    private String token;

    public UserInfoVO getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoVO user_info) {
        this.user_info = user_info;
    }

    public String getOauth_ticket() {
        return oauth_ticket;
    }

    public void setOauth_ticket(String oauth_ticket) {
        this.oauth_ticket = oauth_ticket;
    }

    public boolean isIs_existed() {
        return is_existed;
    }

    public void setIs_existed(boolean is_existed) {
        this.is_existed = is_existed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
