/*
 * Mutable pair of an upload token and the file to send; both stay null until their setters are
 * called.
 */
package com.melberix.lunar.bean;

import java.io.File;

/**
 * 上传文件的请求：上传凭证与文件。
 */
public class UploadRequestVO {
    private String token;
    private File file;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
