/*
 * Plain serializable holder of two int block counts, each 0 until set, with a getter and setter
 * per count and no check that the visible count stays within the total.
 */
package com.melberix.creativestore.bean;

import java.io.Serializable;

/**
 * 作品的积木数：全部与可见的
 */
public class BlockCount implements Serializable {
    private int all_block_count;
    private int visible_block_count;

    public int getAll_block_count() {
        return all_block_count;
    }

    public void setAll_block_count(int all_block_count) {
        this.all_block_count = all_block_count;
    }

    public int getVisible_block_count() {
        return visible_block_count;
    }

    public void setVisible_block_count(int visible_block_count) {
        this.visible_block_count = visible_block_count;
    }
}
