/*
 * Holds one observable flag; setShowEmpty stores it and notifies BR.showEmpty so that bound views
 * read isShowEmpty again.
 */
package com.melberix.creativecenter.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.melberix.creativecenter.BR;

/**
 * 素材库“收藏”分类的标题行：没有收藏时显示空提示
 */
public class MaterialCollectHeaderBean extends BaseObservable {
    private boolean showEmpty;

    @Bindable
    public boolean isShowEmpty() {
        return showEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        notifyPropertyChanged(BR.showEmpty);
    }
}
