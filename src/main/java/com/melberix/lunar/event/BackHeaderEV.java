package com.melberix.lunar.event;

/**
 * <p>description：后退header 事件</p>
 */
public class BackHeaderEV {
}
