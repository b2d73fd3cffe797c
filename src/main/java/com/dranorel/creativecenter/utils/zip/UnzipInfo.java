/*
 * Carries the archive path and destination directory for an unzip call. psd and progress have no
 * setters here.
 */
package com.dranorel.creativecenter.utils.zip;

/**
 * 用于保存参数
 */
public class UnzipInfo {
    public UnzipInfo(String zipFilePath, String destPath) {
        this.zipFilePath = zipFilePath;
        this.destPath = destPath;
    }
    public String getZipFilePath() {
        return zipFilePath;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getPsd() {
        return psd;
    }

    public int getProgress() {
        return progress;
    }

    private String zipFilePath;
    private String destPath;

    @Override
    public String toString() {
        return "UnzipInfo{" +
                "zipFilePath='" + zipFilePath + '\'' +
                ", destPath='" + destPath + '\'' +
                ", psd='" + psd + '\'' +
                ", progress=" + progress +
                '}';
    }

    private String psd;
    /**
     * Package-private, so code in this package can write it. It stays 0 until then and is shown by
     * toString.
     */
    int progress;



}
