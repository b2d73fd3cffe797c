package com.melberix.lunar.event;

/**
 * <p>description：无数据事件</p>
 */
public class NullEV {

}
