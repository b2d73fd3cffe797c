/*
 * Keeps capped undo (revoke) and redo lists of operations, dropping the oldest entry when one is
 * full. A new operation clears redo; addRedoOperation moves an undone entry to redo, and a redo
 * removes a redo entry and pushes the given operation onto revoke. Lists are created on first use
 * with a cap of 30 unless init ran. Each add or clear reports both states to the callback, so the
 * callback must not be null.
 */
package com.dranorel.creativestore.jsbridge.manager;

import com.dranorel.creativestore.bean.CreateOptionInfo;

import java.util.Vector;

public class OperationCacheManager {

    //固定栈，栈中参数过大后，移除最底层的缓存
    private Vector<CreateOptionInfo> revokeList;
    private Vector<CreateOptionInfo> redoList;
    private int mCacheSize;
    private UndoAndRedoCallback undoAndRedoCallback;

    public interface UndoAndRedoCallback{
        void undoAndRedoStatus(boolean isCanUndo, boolean isCanRedo);
    }

    public OperationCacheManager(UndoAndRedoCallback callback){
        this.undoAndRedoCallback = callback;
    }

    /**
     * An undo moves the operation at index from the revoke list onto the redo list, evicting the
     * oldest redo entry when full.
     */
    public void addRedoOperation(CreateOptionInfo operationBean,int index){
        checkCache();
        // Equality is enough: entries arrive one at a time, so a list never passes the cap once it
        // reaches it.
        if(redoList.size() == mCacheSize){
            redoList.remove(0);
        }
        redoList.add(operationBean);
        revokeList.remove(index);
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(),canRedo());
    }

    public void addRevokeOperation(CreateOptionInfo operationBean){
        // The index is ignored because a new operation takes the clear branch.
        addRevokeOperation(operationBean,-1,false);
    }

    public void addRevokeOperation(CreateOptionInfo operationBean,int index,boolean isRedoOperation){
        checkCache();
        if(isRedoOperation){
            //是否是从Redo操作往Revoke操作中加值
            redoList.remove(index);
        }else{
            //当前操作为新操作，清除Redo操作
            redoList.clear();
        }

        if(revokeList.size() == mCacheSize){
            revokeList.remove(0);
        }
        revokeList.add(operationBean);
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(),canRedo());
    }

    private void checkCache() {
        if(redoList == null || revokeList == null){
            init();
        }
    }

    public void init(){
        init(30);
    }

    public void init(int cacheSize){
        this.mCacheSize = cacheSize;
        revokeList = new Vector<>(this.mCacheSize);
        redoList = new Vector<>(this.mCacheSize);
    }


    public void clearCache(){
        if(revokeList != null){
            revokeList.clear();
            // Nulled lists read as empty, and the next add recreates them with the default cap.
            revokeList = null;
        }
        if(redoList != null){
            redoList.clear();
            redoList = null;
        }
        undoAndRedoCallback.undoAndRedoStatus(canRevoke(),canRedo());
    }


    private boolean canRedo() {
        return redoList != null && !redoList.isEmpty();
    }

    private boolean canRevoke() {
        return revokeList != null && !revokeList.isEmpty();
    }
}
