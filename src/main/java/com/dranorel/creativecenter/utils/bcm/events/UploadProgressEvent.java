/*
 * Carries upload progress as two plain counts, set once by the constructor, with public fields
 * that callers may still change later.
 */
package com.dranorel.creativecenter.utils.bcm.events;

/**
 * 作品上传进度：要上传的文件数与已完成数
 */
public class UploadProgressEvent {
    public int uploadCount;
    public int uploadSuccessCount;

    public UploadProgressEvent(int uploadCount, int uploadSuccessCount) {
        this.uploadCount = uploadCount;
        this.uploadSuccessCount = uploadSuccessCount;
    }
}
