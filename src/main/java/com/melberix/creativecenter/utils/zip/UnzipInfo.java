/*
 * Describes one extraction job, made up of the archive path, the destination folder and a progress
 * value. The queue manager passes it to RxZipUtils.unzip.
 */
package com.melberix.creativecenter.utils.zip;

//解压缩异步任务的实体类
public class UnzipInfo {

    private String zipFilePath;
    private String destPath;
    /**
     * No constructor or setter here assigns it.
     */
    private String psd;
    /**
     * Package-private, so code in the zip package can write it, while other code reads it through
     * getProgress.
     */
    int progress;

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

    @Override
    public String toString() {
        return "UnzipInfo{" +
                "zipFilePath='" + zipFilePath + '\'' +
                ", destPath='" + destPath + '\'' +
                ", psd='" + psd + '\'' +
                ", progress=" + progress +
                '}';
    }
}
