/*
 * Request body for fetching codes: work id, name, preview, work url, bcm version, os, app version
 * and equipment, all strings.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * @@描述: 请求参数
 */
public class GetMiaoCodeRequest implements Serializable {

    /**
     * A String here, while CloudData keeps work_id as a long, so callers must turn the number into
     * text.
     */
    private String work_id;
    private String name;
    private String preview;
    private String work_url;
    private String bcm_version;
    /**
     * The three device fields os, app_version and equipment are set apart from the work fields,
     * and nothing here fills them.
     */
    private String os;
    private String app_version;
    private String equipment;

    /**
     * Getters and setters are not in field order, but each reads or writes only its own field.
     */
    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBcm_version() {
        return bcm_version;
    }

    public void setBcm_version(String bcm_version) {
        this.bcm_version = bcm_version;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getWork_url() {
        return work_url;
    }

    public void setWork_url(String work_url) {
        this.work_url = work_url;
    }

}
