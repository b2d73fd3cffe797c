/*
 * Data-binding model for a loading bar: a download status code that notifies through
 * BR.downlaodStatus, and a count of materials not yet downloaded.
 */
package com.dranorel.creativecenter.bean;

import androidx.databinding.BaseObservable;

import com.dranorel.creativecenter.BR;

import java.io.Serializable;

/**
 * 属性设置的浮动栏加载结果
 */
public class MaterialDetailLoadingInfo extends BaseObservable implements Serializable {
    private int downlaodStatus;

    public MaterialDetailLoadingInfo(int downlaodStatus) {
        this.downlaodStatus = downlaodStatus;
    }

    public int getDownlaodStatus() {
        return downlaodStatus;
    }

    /**
     * 还没下载到本地的素材数
     */
    private int downloadItemNum;

    public int getDownloadItemNum() {
        return downloadItemNum;
    }

    public void setDownloadItemNum(int downloadItemNum) {
        // There is no notifyPropertyChanged here, so bound views do not refresh when only this
        // count changes.
        this.downloadItemNum = downloadItemNum;
    }

    public void setDownlaodStatus(int downlaodStatus) {
        this.downlaodStatus = downlaodStatus;
        notifyPropertyChanged(BR.downlaodStatus);
    }
}
