/*
 * Keeps bounded revoke (undo) and redo histories of CreateOptionInfo entries, reporting after each
 * change whether either list is non-empty. The lists are created lazily on the first add and
 * dropped by clearCache.
 */
package com.melberix.creativestore.jsbridge.manager;

import com.dranorel.creativestore.bean.CreateOptionInfo;

import java.util.Vector;

public class OperationCacheManager {
    private int mCacheSize;
    private Vector<CreateOptionInfo> revokeList;
    private Vector<CreateOptionInfo> redoList;
    /**
     * Called after every change, so it must be non-null.
     */
    private UndoAndRedoCallback undoAndRedoCallback;

    public OperationCacheManager(UndoAndRedoCallback undoAndRedoCallback) {
        this.undoAndRedoCallback = undoAndRedoCallback;
    }

    /**
     * Moves an undone entry: appends it to redo and removes the revoke entry at position, which
     * must be a valid revoke index.
     */
    public void addRedoOperation(CreateOptionInfo operationInfo, int position) {
        checkCache();
        if (redoList.size() == mCacheSize) {
            //到达最大缓存个数 删除第一个
            redoList.remove(0);
        }
        redoList.add(operationInfo);
        revokeList.remove(position);
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(), canRedo());
    }

    public void addRevokeOperation(CreateOptionInfo operationInfo) {
        addRevokeOperation(operationInfo, -1, false);
    }

    /**
     * A fresh operation (fromRedo false) discards the whole redo history; a redo instead removes
     * the entry at position from the redo list before it returns to revoke.
     */
    public void addRevokeOperation(CreateOptionInfo operationInfo, int position, boolean fromRedo) {
        checkCache();
        if (fromRedo) {
            redoList.remove(position);
        } else {
            redoList.clear();
        }
        if (revokeList.size() == mCacheSize) {
            //到达最大缓存个数 删除第一个
            revokeList.remove(0);
        }
        revokeList.add(operationInfo);
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(), canRedo());
    }

    private void checkCache() {
        if (redoList == null || revokeList == null) {
            init();
        }
    }

    public void init() {
        init(30);
    }

    public Vector<CreateOptionInfo> getRevokeList() {
        return revokeList;
    }

    public Vector<CreateOptionInfo> getRedoList() {
        return redoList;
    }

    public void init(int STACK_MAX) {
        mCacheSize = STACK_MAX;
        revokeList = new Vector<>(mCacheSize);
        redoList = new Vector<>(mCacheSize);
    }

    /**
     * Nulls both lists, so the callback reports false, false; the next add recreates them at the
     * default size 30, even if init(int) set another size earlier.
     */
    public void clearCache() {
        if (revokeList != null) {
            revokeList.clear();
            revokeList = null;
        }

        if (redoList != null) {
            redoList.clear();
            redoList = null;
        }
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(), canRedo());
    }

    public interface UndoAndRedoCallback {
        void undoAndRedoStatus(boolean isCanUndo, boolean isCanRedo);
    }


    private boolean canRedo() {
        return redoList != null && !redoList.isEmpty();
    }

    private boolean canRevoke() {
        return revokeList != null && !revokeList.isEmpty();
    }
}
