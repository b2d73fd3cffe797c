/*
 * Pairs a local drawable resource id with an http url for the same image; both are set by the one
 * constructor and can be changed later.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class LocalAndHttpImageUrlInfo implements Serializable {
    /**
     * The only constructor, so both values must be given at creation.
     */
    public LocalAndHttpImageUrlInfo(int localResId, String httpUrl){
        this.localResId = localResId;
        this.httpUrl = httpUrl;
    }
    private int localResId;
    private String httpUrl;

    public int getLocalResId() {
        return localResId;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
