/*
 * Binds a run-check row whose root ConstraintLayout holds two FontTextViews, key and value, both
 * filled from a RunCheckBean. setData stores the bean, sets dirty bit 0x1 and requests a rebind.
 * executeBindings reads the key and value strings from the bean and writes both views whenever bit
 * 0x1 or the full-invalidate bit 0x2 is set. A null bean clears both texts, because each string
 * stays null.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemRunCheckBindingImpl extends ItemRunCheckBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are located by id, so the array is filled from the root view alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemRunCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in 0, key in 1 and value in 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemRunCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes the key field and slot 2 becomes the value field, matching the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (com.melberix.lunar.view.FontTextView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            );
        this.key.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on key, the root and value alike before the binding is attached to the
        // root.
        this.value.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 requests a full rebind and is separate from the data bit 0x1 that
                // setData uses.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 9 is taken; any other id returns false and leaves mData as it was.
        boolean variableSet = true;
        // binding variable id of "data"
        if (9 == variableId) {
            setData((com.melberix.lunar.bean.mine.RunCheckBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.melberix.lunar.bean.mine.RunCheckBean Data) {
        this.mData = Data;
        synchronized(this) {
            // OR keeps an earlier 0x2 bit, so a pending full rebind survives a data change.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 9, the id setVariable maps to the data variable.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting the flags under one lock means a setData that runs during the
            // pass leaves bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both strings default to null, so a null bean, or a null field in the bean, shows as
        // empty text.
        java.lang.String dataValue = null;
        java.lang.String dataKey = null;
        com.melberix.lunar.bean.mine.RunCheckBean data = mData;

        // The getters run only when the data bit or the invalidate bit is set. For example, after
        // construction the flags are 0x2, which passes the 0x3 mask.
        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                    // read data.key
                    dataKey = data.getKey();
                }
        }
        // The same mask guards the writes, so both views are updated together whenever the bean
        // changes or everything is invalidated.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.key, dataKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.value, dataValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
