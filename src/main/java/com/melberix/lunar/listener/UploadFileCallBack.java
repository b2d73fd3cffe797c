/*
 * Receives either an UploadResponseVO or an error message.
 */
package com.melberix.lunar.listener;

import com.melberix.lunar.bean.UploadResponseVO;

public interface UploadFileCallBack {
    void onSuccess(UploadResponseVO uploadResponseVO);
    void onError(String message);
}
