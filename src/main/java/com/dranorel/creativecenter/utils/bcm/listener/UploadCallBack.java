/*
 * Receives the outcome of an upload through one of four methods: success, outdated version,
 * general error, or rejected name or content.
 */
package com.dranorel.creativecenter.utils.bcm.listener;

/**
 * 作品上传的结果
 */
public interface UploadCallBack {
    /**
     * 上传成功：作品 id，提示信息，作品文件的 cdn key
     */
    void onSuccess(String workId, String errMsg, String bcmKey);

    /**
     * 作品版本过低，需要更新
     */
    void needUpdate(String errMsg);

    void onError(String errMsg);

    /**
     * 作品名或内容不合规
     */
    void onIlleagal();
}
