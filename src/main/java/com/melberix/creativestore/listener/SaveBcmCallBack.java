/*
 * Callback with separate success and failure methods, each carrying one string.
 */
package com.melberix.creativestore.listener;

/**
 * 作品保存结果：成功时给出作品 uid
 */
public interface SaveBcmCallBack {
    void onSuccess(String workUid);

    void onFail(String msg);
}
