/*
 * Callback for a work's cloud history query: success gives the version list, failure a message.
 */
package com.melberix.creativecenter.utils.bcm.listener;

import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory;

import java.util.List;

/**
 * 作品云端历史版本的查询结果
 */
public interface GetBcmCloudHistoryInterface {
    void onSuccess(List<BcmCloudWorksHistory> response);

    void onError(String msg);
}
