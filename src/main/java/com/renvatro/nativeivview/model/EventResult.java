package com.renvatro.nativeivview.model;

/**
 * 组件的触发结果。
 */
public class EventResult {
    /** 被动触发（进入事件即触发，无需用户操作） */
    public final boolean passive;
    /** 触发是否成功 */
    public final boolean triggerResult;
    /** 事件结束仍未操作时的默认触发 */
    public final boolean defaultTrigger;

    public EventResult(boolean passive, boolean triggerResult, boolean defaultTrigger) {
        this.passive = passive;
        this.triggerResult = triggerResult;
        this.defaultTrigger = defaultTrigger;
    }
}
