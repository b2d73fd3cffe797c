// Plain stand-in for a host that can't run here: the QQ open SDK's listener registry.
package com.tencent.connect.common;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();
    private final Map<String, IUiListener> listeners = new HashMap<>();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public void setListnerWithAction(String action, IUiListener listener) {
        listeners.put(action, listener);
    }
}
