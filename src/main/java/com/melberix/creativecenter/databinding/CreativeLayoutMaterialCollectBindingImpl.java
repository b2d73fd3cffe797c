/*
 * Binds the collection header layout, holding its four text views and the header bean. The views
 * are found by id only and no expression updates them, so executeBindings just clears the dirty
 * flags. The bean arrives through setData or through setVariable with BR.data, and a whole-object
 * change to it sets bit 0x1.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;

public class CreativeLayoutMaterialCollectBindingImpl extends CreativeLayoutMaterialCollectBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The title, manage, delete and cancel views take slots 1 to 4, and slot 0 is the root
        // LinearLayout. The constructor passes them to the abstract binding in reverse slot order,
        // which matches its parameter list.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melberix.creativecenter.R.id.title, 1);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.manager, 2);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.delete, 3);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.cancel, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CreativeLayoutMaterialCollectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutMaterialCollectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for everything, and bit 0x1 is the bean, as the flag mapping at
                // the end lists.
                mDirtyFlags = 0x2L;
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

    /**
     * Only BR.data is recognised; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.melberix.creativecenter.bean.MaterialCollectHeaderBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the bean in mData; executeBindings reads no variable.
     */
    public void setData(@Nullable com.melberix.creativecenter.bean.MaterialCollectHeaderBean Data) {
        this.mData = Data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.melberix.creativecenter.bean.MaterialCollectHeaderBean) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change sets bit 0x1 and returns true, while specific property ids return
     * false.
     */
    private boolean onChangeData(com.melberix.creativecenter.bean.MaterialCollectHeaderBean Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * No view depends on a variable, so a pass only resets mDirtyFlags, which makes
     * hasPendingBindings false again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
    flag mapping end*/
}
