/*
 * Plain event holder with public mutable fields.
 */
package com.melberix.creativecenter.event;

/**
 * 创作页上层弹窗的显示与隐藏：id 区分弹窗，type 为弹窗的编辑类型
 */
public class CreateViewLevelVisibleEvent {
    public int id;
    public int type;
    public boolean visible;

    public CreateViewLevelVisibleEvent(int id, boolean visible) {
        // Callers without an edit type get type -1, so handlers must treat -1 as no type.
        this(id, -1, visible);
    }

    public CreateViewLevelVisibleEvent(int id, int type, boolean visible) {
        this.id = id;
        this.type = type;
        this.visible = visible;
    }
}
