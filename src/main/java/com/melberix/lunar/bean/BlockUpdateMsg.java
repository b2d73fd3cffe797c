/*
 * Carries two flags saying whether undo and redo are available; both are false until set, and
 * toString gives JSON through BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class BlockUpdateMsg extends BaseJsonBean implements Serializable {
    private boolean can_undo;
    private boolean can_redo;

    public boolean isCan_undo() {
        return can_undo;
    }

    public void setCan_undo(boolean can_undo) {
        this.can_undo = can_undo;
    }

    public boolean isCan_redo() {
        return can_redo;
    }

    public void setCan_redo(boolean can_redo) {
        this.can_redo = can_redo;
    }
}
