/*
 * Callback for a work download: success carries the work's data, failure a message.
 */
package com.melberix.creativecenter.utils.bcm.listener;

import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData;

/**
 * 作品下载结果
 */
public interface BcmDownloadCallBack {
    void onSuccess(CreativeCreateData createData);

    void onError(String message);
}
