/*
 * Empty event; obtain returns a new instance on every call.
 */
package com.melberix.lunar.event;

/**
 * 跳转MainActivity事件
 */
public class MainStartEvent {

    /**
     * 实例化
     */
    public static MainStartEvent obtain() {

        return new MainStartEvent();
    }

}
