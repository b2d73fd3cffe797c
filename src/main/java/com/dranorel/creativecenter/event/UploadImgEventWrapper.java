/*
 * Pairs an UploadImgEvent with a work uid in two public fields set by the constructor.
 */
package com.dranorel.creativecenter.event;

/**
 * 带作品 uid 的 UploadImgEvent，只有同一作品的页面处理
 */
public class UploadImgEventWrapper {
    public String workUid;
    public UploadImgEvent result;

    public UploadImgEventWrapper(String workUid, UploadImgEvent result) {
        this.workUid = workUid;
        this.result = result;
    }
}
