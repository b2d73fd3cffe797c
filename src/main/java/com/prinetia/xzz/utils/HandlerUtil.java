/*
 * A Handler on the main looper that passes each message to a HandleBack only while its weakly held
 * owner is still usable.
 */
package com.prinetia.xzz.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用宿主：宿主被回收、Activity 已 finish 或 Fragment 已移除后不再回调
 */
public class HandlerUtil<T> extends Handler {
    /**
     * Weak so that a queued message does not keep the Activity or Fragment alive.
     */
    private final WeakReference<T> owner;
    private final HandleBack handleBack;

    public interface HandleBack {
        void handleMessage(Message msg);
    }

    public HandlerUtil(T owner, HandleBack handleBack) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
        this.handleBack = handleBack;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        T t = owner.get();
        // Messages are dropped, not queued, when the owner is gone or there is no callback.
        if (t == null || handleBack == null) return;
        // A finishing Activity or a Fragment no longer added also drops the message, so callbacks
        // never touch a dead UI.
        if (t instanceof Activity && ((Activity) t).isFinishing()) return;
        if (t instanceof Fragment && !((Fragment) t).isAdded()) return;
        handleBack.handleMessage(msg);
    }
}
