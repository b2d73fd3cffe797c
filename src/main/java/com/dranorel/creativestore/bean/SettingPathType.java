/*
 * Wraps a single path string that getPath reads; the field is never assigned in this class.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class SettingPathType extends BaseJsonBean {
    String path;

    public String getPath() {
        return path;
    }
}
