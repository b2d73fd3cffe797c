/*
 * Binds one MaterialUploadBean to the import row. setData stores the bean, sets bit 0x1 and asks
 * for a rebind. The later executeBindings pass copies and clears the flags, and when bit 0x1 is
 * set it writes the bean's audioName into tvNameUpload. Bit 0x2 is the full-invalidation mark that
 * invalidateAll writes.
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
 * Binding of layout/creative_item_adapter_material_uplaod: the root is tagged, every other view is found by its id.
 */
public class CreativeItemAdapterMaterialUplaodBindingImpl extends CreativeItemAdapterMaterialUplaodBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 1 to 3 follow the root at index 0, which is why mapBindings is asked for 4
        // slots.
        sViewsWithIds.put(R.id.iv_audio, 1);
        sViewsWithIds.put(R.id.tv_name_upload, 2);
        sViewsWithIds.put(R.id.tv_size_upload, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeItemAdapterMaterialUplaodBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CreativeItemAdapterMaterialUplaodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the count of tracked observable local fields. No field-level change
        // callbacks are set up, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        if (BR.data == variableId) {
            setData((com.melberix.creativecenter.bean.MaterialUploadBean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setData(@Nullable com.melberix.creativecenter.bean.MaterialUploadBean Data) {
        // Example: setData(bean) with flags at 0 makes them 0x1, so the next pass reads
        // bean.audioName. setData(null) also sets 0x1, and the pass then writes null, leaving the
        // name empty.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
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
        com.melberix.creativecenter.bean.MaterialUploadBean data = mData;
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameUpload, data == null ? null : data.audioName);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
