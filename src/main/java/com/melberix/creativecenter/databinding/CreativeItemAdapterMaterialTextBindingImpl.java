/*
 * Ties a string name and an isPad flag to the title row. Each setter stores its value, ORs a bit
 * into mDirtyFlags and asks for a rebind. A later executeBindings pass takes those bits and clears
 * them under the lock, then writes the name into tvName when its bit is set. The bits are 0x1 for
 * name, 0x2 for isPad and 0x4 for a full invalidation.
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
 * Binding of layout/creative_item_adapter_material_text: the root is tagged, every other view is found by its id.
 */
public class CreativeItemAdapterMaterialTextBindingImpl extends CreativeItemAdapterMaterialTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_name, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CreativeItemAdapterMaterialTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CreativeItemAdapterMaterialTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag the root was found by. setRootTag then stores this binding on the
        // root, so the binding can be fetched from the view afterwards.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.name == variableId) {
            setName((java.lang.String) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.name);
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
            // The flags are taken and zeroed inside the lock. A setter running during this pass
            // then sets its bit again for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = mName;
        java.lang.Boolean isPad = mIsPad;
        // Only bit 0x1 is tested, so the text changes only after setName since the last pass.
        // Example: setName("A") turns flags 0 into 0x1, and the pass sets tvName to "A"; a null
        // name leaves it empty.
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
