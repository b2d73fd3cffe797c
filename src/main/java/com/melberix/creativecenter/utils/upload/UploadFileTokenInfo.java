/*
 * Read-only pair of a file path and its token, exposed through getters.
 */
package com.melberix.creativecenter.utils.upload;

public class UploadFileTokenInfo {

    private String file_path;
    private String token;

    public String getFile_path() {
        return file_path;
    }

    public String getToken() {
        return token;
    }
}
