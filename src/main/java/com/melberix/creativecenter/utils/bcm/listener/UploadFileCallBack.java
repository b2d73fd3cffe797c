/*
 * Callback for one file upload, with bucket and key passed as separate strings.
 */
package com.melberix.creativecenter.utils.bcm.listener;

/**
 * 单个文件上传结果：成功时给出桶地址与文件 key
 */
public interface UploadFileCallBack {
    void onSuccess(String bucketUrl, String key);

    void onError(String message);
}
