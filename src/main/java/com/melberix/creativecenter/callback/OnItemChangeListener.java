/*
 * Receives each move, the drop position and the end of a drag.
 */
package com.melberix.creativecenter.callback;

/**
 * 拖动排序列表的变化
 */
public interface OnItemChangeListener {
    void onItemMoved(int from, int to);

    boolean onItemDrop(int position);

    void onFinishDrag();
}
