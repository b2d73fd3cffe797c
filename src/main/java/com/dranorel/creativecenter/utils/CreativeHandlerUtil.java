/*
 * Main-looper Handler that forwards each message to a callback only while the owner object, held
 * weakly, has not been collected.
 */
package com.dranorel.creativecenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：只弱引用持有者，持有者被回收后不再处理消息
 */
public class CreativeHandlerUtil<T> extends Handler {
    private final WeakReference<T> owner;
    private final MessageCallback callback;

    public CreativeHandlerUtil(T owner, MessageCallback callback) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // A collected owner or a null callback drops the message silently. The callback itself is
        // held strongly and does not receive the owner.
        if (owner.get() != null && callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
