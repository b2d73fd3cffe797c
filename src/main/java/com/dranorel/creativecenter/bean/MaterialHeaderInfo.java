/*
 * Binding model for a list entry that marks whether it is a header, fixed at construction. It also
 * holds a showThemeNewVersion flag that notifies bound views on every change.
 */
package com.dranorel.creativecenter.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dranorel.creativecenter.BR;

import java.io.Serializable;

/**
 * 用于区分 头部和具体内容
 */
public class MaterialHeaderInfo extends BaseObservable implements Serializable {
    private boolean isHeader;
    /**
     * Stays false until the setter runs.
     */
    private boolean showThemeNewVersion = false;

    public MaterialHeaderInfo(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isHeader() {
        return isHeader;
    }

    @Bindable
    public boolean isShowThemeNewVersion() {
        return showThemeNewVersion;
    }

    public void setShowThemeNewVersion(boolean showThemeNewVersion) {
        this.showThemeNewVersion = showThemeNewVersion;
        notifyPropertyChanged(BR.showThemeNewVersion);
    }
}
