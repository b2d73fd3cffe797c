/*
 * Reports the outcomes of an upload. The four-argument onSuccess is a default that does nothing,
 * so implementers override it only to receive the WorkVO returned by the server.
 */
package com.melberix.lunar.listener;

import com.melberix.lunar.bean.WorkVO;

public interface UploadCallBack {
    void onSuccess(String coverUrl, String workUrl,String description);//上传成功

    // 上传成功后，后台返回过来的工作信息
    default void onSuccess(String coverUrl, String workUrl, WorkVO info, String description) {
    }

    void needUpdate(String message);

    void onIlleagal();

    void onError(String message);
}
