/*
 * Result of forking a work: the new work's id, its bcm url and a cover screenshot url.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * @@描述: fork作品结果
 */
public class ForkWorkResult implements Serializable {

    /**
     * Field starts with a capital W, but accessors are named getWork_id and setWork_id; a mapper
     * that matches the field name directly sees Work_id.
     */
    private int Work_id;
    private String bcm_url;
    private String screenshot_cover_url;

    /**
     * Returns an int, where most other beans here keep work ids as long.
     */
    public int getWork_id() {
        return Work_id;
    }

    public void setWork_id(int work_id) {
        Work_id = work_id;
    }

    public String getBcm_url() {
        return bcm_url;
    }

    public void setBcm_url(String bcm_url) {
        this.bcm_url = bcm_url;
    }

    public String getScreenshot_cover_url() {
        return screenshot_cover_url;
    }

    public void setScreenshot_cover_url(String screenshot_cover_url) {
        this.screenshot_cover_url = screenshot_cover_url;
    }
}
