/*
 * Builds the string-to-string attribute map for a Creative behavior report. A caller gets an
 * instance from create(), chains setters that each put one fixed key only when the value is
 * non-null and non-empty, then reads the result through map(). Calling a setter twice keeps the
 * last non-empty value, since each put overwrites its key, and an empty or null value leaves any
 * earlier value in place.
 */
package com.dranorel.creativestore.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个Creative行为上报的属性的构造
 */
public class CreativeReportParams {

    private Map<String, String> params = new HashMap<>();


    /**
     * Private so instances come only from create().
     */
    private CreativeReportParams() {

    }

    public static CreativeReportParams create() {
        return new CreativeReportParams();
    }

    public CreativeReportParams setLimitNumber(String name) {
        if (!TextUtils.isEmpty(name)) {
            params.put("limited_number", name);
        }
        return this;
    }

    /**
     * 切换到的区域（积木、舞台、视频）
     */
    public CreativeReportParams setSpace(String space) {
        if (!TextUtils.isEmpty(space)) {
            params.put("space", space);
        }
        return this;
    }

    /**
     * 配音名字
     */
    public CreativeReportParams setVoiceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            params.put("vioce_name", name);
        }
        return this;
    }


    /**
     * 角色类型
     */
    public CreativeReportParams setRoleType(String id) {
        if (!TextUtils.isEmpty(id)) {
            params.put("role_type", id);
        }
        return this;
    }

    /**
     * help信息的题目
     */
    public CreativeReportParams setHelpName(String name) {
        if (!TextUtils.isEmpty(name)) {
            params.put("help_name", name);
        }
        return this;
    }

    /**
     * help信息的类型
     */
    public CreativeReportParams setHelpType(String type) {
        if (!TextUtils.isEmpty(type)) {
            params.put("help_type", type);
        }
        return this;
    }

    /**
     * Returns the live map, not a copy, so later setter calls or edits by the caller show up in
     * it.
     */
    public Map<String, String> map() {
        return params;
    }


}
