/*
 * Lazily created singleton that stores three listener references: a public status listener, an
 * inner status listener and an event listener. Callers register listeners through the setters, and
 * each setter overwrites the previous reference. Only the public status listener has a getter, so
 * other code reads it back to call createOk. Until a setter runs, each field is null.
 */
package com.melberix.team.receive.utils;

import com.melberix.team.bean.BcmInfoBean;

/**
 * @description 协作作品初始化、教程等数据监听
 */
public class SynergicTaskManager {

    /**
     * Exposed through getStatusListener and returned as stored, possibly null.
     */
    private TaskStatusListener mStatusListener ;
    /**
     * Written only by setInnerStatusListener and not read by any code here.
     */
    private TaskStatusListener mInnerStatusListener;
    private EventListener mEventListener;

    /**
     * The instance is built on first access to SingleHolder, which only getInstance triggers.
     */
    private static class SingleHolder {
        private static final SynergicTaskManager INSTANCE = new SynergicTaskManager();
    }

    private SynergicTaskManager() {
    }

    public static SynergicTaskManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 任务状态管理
     */
    public interface TaskStatusListener {
        void createOk(BcmInfoBean bcmInfoBean);
    }

    /**
     * 事件监听接口
     */
    public interface EventListener {
    }

    /**
     * Callers must check for null before calling createOk, since no default listener is installed.
     */
    public TaskStatusListener getStatusListener() {
        return mStatusListener;
    }

    public void setStatusListener(TaskStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setInnerStatusListener(TaskStatusListener innerStatusListener) {
        mInnerStatusListener = innerStatusListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

}
