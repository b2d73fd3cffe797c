/*
 * Process-wide singleton that owns a list of style resources, one replaceable event listener and a
 * fixed status listener. The instance is created lazily on the first getInstance call.
 * setEventListener overwrites any earlier listener, so only the most recent one is kept, and null
 * clears it.
 */
package com.melberix.team.receive.utils;

import com.melberix.team.bean.ResourceInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 角色变化监听管理类
 */
public class LocalStylesManager {

    private final List<ResourceInfo> mStyleInfos = new LinkedList<>();
    private EventStrategyListener mEventListener;

    private final StatusListener mStatusListener = new StatusListener() {
    };

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call; JVM class initialization makes this creation thread-safe.
     */
    private static class SingleInstance {
        private static final LocalStylesManager INSTANCE = new LocalStylesManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private LocalStylesManager() {

    }

    public static LocalStylesManager getInstance() {
        return LocalStylesManager.SingleInstance.INSTANCE;
    }

    /**
     * 事件处理接口类
     */
    public interface EventStrategyListener {
    }

    /**
     * 角色加载完成标记接口
     */
    public interface StatusListener {
    }


    /**
     * 设置事件处理接口
     */
    public void setEventListener(EventStrategyListener eventListener) {
        mEventListener = eventListener;
    }

}
