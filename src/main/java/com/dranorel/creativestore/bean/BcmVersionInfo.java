/*
 * Serializable record with four string fields, of which only bcm_version can be read through a
 * getter.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class BcmVersionInfo implements Serializable {
    private String version;
    private String versionCode;
    private String bcm_version;
    private String user_db_version;

    public String getBcm_version() {
        return bcm_version;
    }
}
