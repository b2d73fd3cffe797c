/*
 * Holds the id and name the server returns for an uploaded work; only those two have getters,
 * while the timestamps stay private.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;

public class UploadResponse implements Serializable {

    private String id;
    private String work_name;
    private long create_time;
    private long update_time;

    public String getWork_name() {
        return work_name;
    }

    public String getId() {
        return id;
    }
}
