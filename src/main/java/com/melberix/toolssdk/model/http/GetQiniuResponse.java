/*
 * Plain data holder for an upload configuration response: a list of per-file upload tokens plus a
 * bucket name, a bucket URL, an internal upload URL and an upload URL, each field null until its
 * setter is called.
 */
package com.melberix.toolssdk.model.http;

import java.util.List;

public class GetQiniuResponse {
    private List<UploadFileTokenInfo> tokens;
    private String bucket;
    private String bucket_url;
    private String internal_upload_url;
    private String upload_url;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket_url(String bucket_url) {
        this.bucket_url = bucket_url;
    }

    public String getBucket_url() {
        return bucket_url;
    }

    public void setInternal_upload_url(String internal_upload_url) {
        this.internal_upload_url = internal_upload_url;
    }

    public String getInternal_upload_url() {
        return internal_upload_url;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up in
     * this object.
     */
    public List<UploadFileTokenInfo> getTokens() {
        return tokens;
    }

    public void setTokens(List<UploadFileTokenInfo> tokens) {
        this.tokens = tokens;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getUpload_url() {
        return upload_url;
    }
}
