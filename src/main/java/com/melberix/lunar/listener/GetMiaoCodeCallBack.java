/*
 * Receives either a GetMiaoCode result or an error message.
 */
package com.melberix.lunar.listener;

import com.melberix.lunar.bean.GetMiaoCode;

public interface GetMiaoCodeCallBack {
    void onSuccess(GetMiaoCode data);
    void onError(String message);
}
