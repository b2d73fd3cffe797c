// Plain stand-in for a host that can't run here: the QQ open SDK (QQ is not installed on this host).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
