/*
 * Receives either downloaded CreateData or an error message.
 */
package com.melberix.lunar.listener;

import com.melberix.lunar.bean.CreateData;

public interface BcmDownloadCallBack {
    void onSuccess(CreateData data);
    void onError(String message);
}
