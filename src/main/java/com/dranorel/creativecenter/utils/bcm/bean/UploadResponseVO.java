/*
 * Holds the key and hash of an uploaded file; only key has a getter.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;

public class UploadResponseVO implements Serializable {

    private String key;
    private String hash;

    public String getKey() {
        return key;
    }
}
