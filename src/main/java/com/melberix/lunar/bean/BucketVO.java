/*
 * Pairs a list of BucketData entries with a bucket URL string through plain getter and setter
 * pairs; each field is null until its setter runs.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class BucketVO implements Serializable {
    private List<BucketData> data;
    private String bucket_url;

    public List<BucketData> getData() {
        return data;
    }

    public void setData(List<BucketData> data) {
        this.data = data;
    }

    public String getBucket_url() {
        return bucket_url;
    }

    public void setBucket_url(String bucket_url) {
        this.bucket_url = bucket_url;
    }
}
