package com.dranorel.creativestore.bean;

/**
 * Read-only; path is null when the JSON omits it.
 */
public class SettingPathType extends BaseJsonBean {
    String path;

    public String getPath() {
        return path;
    }
}
