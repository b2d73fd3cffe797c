/*
 * Binds a ThemeMaterialDetail and an isPad flag to the theme-material row. Each setter stores its
 * value, ORs its bit into mDirtyFlags (0x1 for data, 0x2 for isPad) and requests a rebind;
 * invalidateAll instead sets only 0x4. executeBindings takes the pending bits under the lock, and
 * when 0x1 is among them it shows the material name in tvName.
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
 * Binding of layout/creative_item_adapter_theme_detail: the root is tagged, every other view is found by its id.
 */
public class CreativeItemAdapterThemeDetailBindingImpl extends CreativeItemAdapterThemeDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_anim, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeItemAdapterThemeDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: the root at index 0, iv_anim at 1 and tv_name at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CreativeItemAdapterThemeDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]);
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
            // True while any bit is still waiting for a pass: data, isPad or the 0x4 invalidation
            // mark.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids are matched in turn, and unknown ids fall through to false. A non-null value of the
        // wrong class throws on its cast.
        if (BR.data == variableId) {
            setData((com.dranorel.creativestore.bean.ThemeMaterialDetail) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setData(@Nullable com.dranorel.creativestore.bean.ThemeMaterialDetail Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        // notifyPropertyChanged reports the change to registered callbacks before the rebind is
        // requested. requestRebind only schedules executeBindings for later rather than running it
        // now.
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
        com.dranorel.creativestore.bean.ThemeMaterialDetail data = mData;
        java.lang.Boolean isPad = mIsPad;
        if ((dirtyFlags & 0x1L) != 0) {
            // Example: setData(detail) sets 0x1, so the pass calls detail.getMaterial_name() and
            // shows the result. With data null, the text becomes null instead of a call being made
            // on null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, data == null ? null : data.getMaterial_name());
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
