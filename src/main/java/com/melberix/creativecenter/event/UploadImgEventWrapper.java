/*
 * Tags an UploadImgEvent with the work it belongs to; either field may be null.
 */
package com.melberix.creativecenter.event;

/**
 * 发给作品 workUid 的图片上传结果
 */
public class UploadImgEventWrapper {
    public String workUid;
    public UploadImgEvent result;

    public UploadImgEventWrapper(String workUid, UploadImgEvent result) {
        this.workUid = workUid;
        this.result = result;
    }
}
