/*
 * An event callback that also carries the component that ran and whether the run was a default
 * trigger; the constructor fills the inherited fields.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 组件执行了功能后的回调信息。
 */
public class EventActionInfoCallback extends EventCallback {
    public final VideoProtocolInfo.EventComponent component;
    /** 事件结束仍未操作时的默认触发 */
    public final boolean defaultTrigger;

    public EventActionInfoCallback(VideoProtocolInfo.EventComponent component, boolean success, boolean defaultTrigger) {
        this.component = component;
        // event_id is taken from the component, or null when there is none.
        this.event_id = component != null ? component.event_id : null;
        this.success = success;
        this.defaultTrigger = defaultTrigger;
    }
}
