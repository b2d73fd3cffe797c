/*
 * Pairs a file path with its upload token; both are read through getters only.
 */
package com.dranorel.creativecenter.utils.upload;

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
