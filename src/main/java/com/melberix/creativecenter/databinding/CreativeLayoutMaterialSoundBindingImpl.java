/*
 * Binds a MaterialActorBean and an isPad flag to the sound row. setData and setIsPad store their
 * value, set bit 0x1 or 0x2, notify property listeners and request a rebind; invalidateAll sets
 * 0x4. executeBindings takes and clears the pending bits under the lock, and on bit 0x1 it writes
 * the bean's name into tvName.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

/**
 * Binding of layout/creative_layout_material_sound: the root is tagged, every other view is found by its id.
 */
public class CreativeLayoutMaterialSoundBindingImpl extends CreativeLayoutMaterialSoundBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // cl_root is found by id and kept at index 1. It is separate from the layout root at index
        // 0, which mboundView0 holds.
        sViewsWithIds.put(R.id.cl_root, 1);
        sViewsWithIds.put(R.id.cpm, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeLayoutMaterialSoundBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CreativeLayoutMaterialSoundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.melberix.creativecenter.customview.CmPlayMusic) bindings[2]
            , (android.widget.TextView) bindings[3]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
            // Reading under the same lock as the setters and executeBindings gives a current
            // answer. It is false only right after a pass has zeroed the flags and nothing has
            // been set since.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.data == variableId) {
            setData((com.dranorel.creativestore.bean.MaterialActorBean) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean Data) {
        // The bean is stored as passed. Because the bean is not observed for field changes, later
        // changes inside it reach tvName only after another setData marks 0x1.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dranorel.creativestore.bean.MaterialActorBean data = mData;
        java.lang.Boolean isPad = mIsPad;
        if ((dirtyFlags & 0x1L) != 0) {
            // Example: a bean whose getName() returns "Rain", with flags 0x1, shows "Rain". A null
            // bean shows no text and getName is not called.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, data == null ? null : data.getName());
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces that with 0x4 before the
     * first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
