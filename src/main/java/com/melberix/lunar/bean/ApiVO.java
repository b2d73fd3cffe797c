/*
 * Serializable bean holding one host string with a plain getter and setter.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * ConfigVO 中一个接口环境的地址。
 */
public class ApiVO implements Serializable {
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
