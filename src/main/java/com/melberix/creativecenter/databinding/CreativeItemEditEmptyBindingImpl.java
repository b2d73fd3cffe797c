/*
 * Binding for a layout whose only mapped view is the root: it stores an actor and an observer but
 * writes nothing to any view. The setters only assign the fields, without dirty bits or a rebind,
 * and executeBindings just clears mDirtyFlags.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import com.melberix.creativecenter.BR;

public class CreativeItemEditEmptyBindingImpl extends CreativeItemEditEmptyBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final android.view.View rootView;

    public CreativeItemEditEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings gets a one-slot array with null id and include tables, so slot 0 holds the
        // root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private CreativeItemEditEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        this.rootView = (android.view.View) bindings[0];
        // Clears the tag the root was found by during mapping; setRootTag then records this
        // binding on it.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x4 is the full-refresh bit here, and the pass it requests only clears the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.actor == variableId) {
            setActor((com.dranorel.creativestore.bean.ActorVO) variable);
        }
        else if (BR.observer == variableId) {
            setObserver((com.dranorel.creativecenter.callback.ObserverAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the actor without updateRegistration, so no property listener is attached and the
     * change sets no dirty bit.
     */
    public void setActor(com.dranorel.creativestore.bean.ActorVO Actor) {
        this.mActor = Actor;
    }
    public void setObserver(com.dranorel.creativecenter.callback.ObserverAction Observer) {
        this.mObserver = Observer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActor((com.dranorel.creativestore.bean.ActorVO) object, fieldId);
        }
        return false;
    }
    /**
     * _all sets 0x1 and returns true, which asks the base class for a rebind; any other property
     * id returns false.
     */
    private boolean onChangeActor(com.dranorel.creativestore.bean.ActorVO Actor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Zeroing the flags turns hasPendingBindings false; no view here depends on the variables.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
