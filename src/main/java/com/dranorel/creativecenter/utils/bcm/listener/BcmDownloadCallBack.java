/*
 * Reports how a download ended: the parsed work data on success, or an error message.
 */
package com.dranorel.creativecenter.utils.bcm.listener;

import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData;

/**
 * 作品下载结果
 */
public interface BcmDownloadCallBack {
    void onSuccess(RobotCreativeCreateData createData);

    void onError(String message);
}
