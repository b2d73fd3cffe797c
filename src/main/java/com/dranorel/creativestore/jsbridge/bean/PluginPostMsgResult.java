/*
 * Result of a message posted to a plugin: a success flag, an error message and an error type set
 * through setters, plus a payload read back.
 */
package com.dranorel.creativestore.jsbridge.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * The snake_case names mirror the JSON keys; payload is only read.
 */
public class PluginPostMsgResult extends BaseJsonBean {
    private boolean is_success;
    private String error_msg;
    private String error_type;
    private Object payload;

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * getIs_success and isIs_success both read the same is_success field.
     */
    public boolean getIs_success() {
        return is_success;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getError_type() {
        return error_type;
    }

    public Object getPayload() {
        return payload;
    }
}
