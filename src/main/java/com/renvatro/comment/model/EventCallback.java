/*
 * Plain holder of an event id and a success flag; subclasses fill both.
 */
package com.renvatro.comment.model;

/**
 * 播放器回调给业务方的事件（组件功能执行后）。
 */
public class EventCallback {
    public String event_id;
    public boolean success;
}
