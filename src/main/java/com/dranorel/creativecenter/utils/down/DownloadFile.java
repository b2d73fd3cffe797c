package com.dranorel.creativecenter.utils.down;

/**
 * URL and target path of one download, with its progress. progress is public so the download
 * code of both creative centers (com.dranorel and com.melberix ...utils.down) can update it.
 */
public class DownloadFile{
    private String downloadUrl;
    private String savePath;
    /**
     * Percent; 100 means done, and BaseMaterialDownloadManager unzips only at 100.
     */
    public int progress;

    public DownloadFile(String downloadUrl, String savePath) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "DownloadFile{" +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", savePath='" + savePath + '\'' +
                ", progress=" + progress +
                '}';
    }

    /**
     * Snapshot with the same url, path and current progress, used for listener callbacks.
     */
    public DownloadFile copy() {
        DownloadFile f = new DownloadFile(this.downloadUrl, this.savePath);
        f.progress = this.progress;
        return f;
    }
}
