package com.dranorel.creativestore.bean;

import java.io.Serializable;

/**
 * 作品的积木数：全部与可见的
 */
public class BlockCount implements Serializable {
    private int all_block_count;
    private int visible_block_count;
}
