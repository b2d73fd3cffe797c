/*
 * Message with two flags telling whether undo and redo are available; both default to false and
 * are read-only.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class BlockUpdateMsg extends BaseJsonBean {
    private boolean can_undo;
    private boolean can_redo;

    public boolean isCan_undo() {
        return can_undo;
    }

    public boolean isCan_redo() {
        return can_redo;
    }
}
