/*
 * Receives the adapter position of a clicked list item.
 */
package com.melberix.creativecenter.callback;

/**
 * 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
