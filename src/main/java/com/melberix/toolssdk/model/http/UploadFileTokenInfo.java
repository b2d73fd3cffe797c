/*
 * Plain data holder for one upload token entry: an access key, the target file path, a policy
 * string and a token, each with a getter and setter and null until set.
 */
package com.melberix.toolssdk.model.http;

public class UploadFileTokenInfo {
    private String access_key;
    private String file_path;
    private String policy;
    private String token;

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPolicy() {
        return policy;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
