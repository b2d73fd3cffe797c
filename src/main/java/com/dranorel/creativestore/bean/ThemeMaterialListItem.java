package com.dranorel.creativestore.bean;

import androidx.databinding.BaseObservable;

import com.dranorel.creativecenter.BR;

import java.io.Serializable;

/**
 * Describes one downloadable theme material package and exposes its progress and status to data
 * binding.
 */
public class ThemeMaterialListItem extends BaseObservable implements Serializable {
    private int id;
    private String package_name;
    private String preview_url;
    private String package_description;
    private String download_url;
    private int actor_count;
    private int scene_count;
    private String pad_preview_url;
    /**
     * progress and status are transient, so Java serialization of an item drops them and a
     * restored item starts with both at 0.
     */
    private transient int progress;/*进度*/
    private transient int status;/*状态*/
    private long update_time;
    /**
     * 素材包的版本号
     */
    private int package_version;

    public int getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getPackage_description() {
        return package_description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getActor_count() {
        return actor_count;
    }

    public int getScene_count() {
        return scene_count;
    }

    public String getPad_preview_url() {
        return pad_preview_url;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value before calling notifyPropertyChanged(BR.progress), so views bound to
     * progress read the new value when they refresh.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        notifyPropertyChanged(BR.progress);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Same pattern as setProgress, notifying BR.status.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyPropertyChanged(BR.status);
    }
}
