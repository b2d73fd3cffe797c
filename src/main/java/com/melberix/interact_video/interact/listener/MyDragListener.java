/*
 * Single-method callback reporting the outcome of a finished drag.
 */
package com.melberix.interact_video.interact.listener;

/**
 * 拖动结束：是否放进了终点区域，拖动项的 id
 */
public interface MyDragListener {
    void onCompleted(boolean contain, String dragItemsId);
}
