/*
 * Read-only holder for a bucket URL and a list of per-file upload token entries.
 */
package com.melberix.creativecenter.utils.upload;

import java.util.List;

public class GetQiniuResponse {
    private String bucket_url;
    private List<UploadFileTokenInfo> tokens;

    public String getBucket_url() {
        return bucket_url;
    }

    public List<UploadFileTokenInfo> getTokens() {
        return tokens;
    }
}
