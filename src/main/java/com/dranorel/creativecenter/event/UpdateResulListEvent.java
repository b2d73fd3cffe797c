/*
 * Wraps a list of path strings in one public field, stored by reference.
 */
package com.dranorel.creativecenter.event;

import java.util.ArrayList;

/**
 * 图片预览页返回：result 为最后的选中图片（编辑过的为编辑前的路径）
 */
public class UpdateResulListEvent {
    public ArrayList<String> result;

    public UpdateResulListEvent(ArrayList<String> result) {
        this.result = result;
    }
}
