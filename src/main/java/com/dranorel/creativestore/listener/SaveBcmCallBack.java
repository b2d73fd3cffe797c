package com.dranorel.creativestore.listener;

/**
 * 作品保存的结果：成功时带作品 uid，失败时带原因
 */
public interface SaveBcmCallBack {
    void onSuccess(String path);

    void onFail(String msg);
}
