/*
 * Serializable field holder for one user record, which lets it be passed in an Intent or Bundle.
 */
package com.dralatro.personalsettingauth.data;

import java.io.Serializable;

/**
 * 个人中心授权返回的用户信息
 */
public class UserInfoResult implements Serializable {
    public int uid;
    public String account;
    public String mobile;
    public String email;
    public String avatar;
}
