/*
 * Holds an auth code and its expires_in count, each read and set through a getter and setter pair;
 * expires_in is 0 until set.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class AuthVO implements Serializable {
    private String auth_code;
    private int expires_in;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
