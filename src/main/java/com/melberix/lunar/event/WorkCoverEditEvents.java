package com.melberix.lunar.event;

/**
 * 修改作品封面事件
 */
public class WorkCoverEditEvents {
}
