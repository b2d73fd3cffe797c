/*
 * Holds the default background name and default work name, falling back to localized application
 * string resources when either is null or empty. checkValue() must run before the getters to apply
 * those fallbacks. Until then the getters return exactly what was passed to the constructor,
 * possibly null or empty.
 */
package com.dranorel.creativestore.bean;

import android.text.TextUtils;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;

/**
 * creative默认项目名字 场景名字
 */
public class CreativeStoreLocaleInfo {

    private String defaultBgName;

    private String defaultWorkName;


    public CreativeStoreLocaleInfo(String defaultBgName, String defaultWorkName) {
        this.defaultBgName = defaultBgName;
        this.defaultWorkName = defaultWorkName;
    }

    public void checkValue() {
        if (TextUtils.isEmpty(defaultBgName)) {
            defaultBgName = RobotCreativeCenterUtils.getInstance().getApplication().getString(R.string.creative_default_bg_name);
        }
        if (TextUtils.isEmpty(defaultWorkName)) {
            defaultWorkName = RobotCreativeCenterUtils.getInstance().getApplication().getString(R.string.creative_default_work_name);
        }
    }


    public String getDefaultBgName() {
        return defaultBgName;
    }

    public String getGetDefaultWorkName() {
        return defaultWorkName;
    }
}
