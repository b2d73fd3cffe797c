/*
 * Binds three variables to this layout and its seven id-mapped views: isPad, a
 * MaterialActorAdapter.OnOtherListener and a MaterialHeaderInfo versionBean. Each setter stores
 * its value, ORs bit 0x1, 0x2 or 0x4 into mDirtyFlags and requests a rebind, while invalidateAll
 * sets 0x8. In executeBindings, the listener bit decides whether the click handlers of
 * themeLayout, tvAlbum and tvCanves are replaced. Each handler forwards to clickTheme, clickAlubm
 * or clickCanves on the listener.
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
 * Binding of layout/creative_layout_material_item: the root is tagged, every other view is found by its id.
 */
public class CreativeLayoutMaterialItemBindingImpl extends CreativeLayoutMaterialItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids map to indexes 1 to 7, in the order they are passed to the superclass
        // constructor. With the root at 0, the array needs 8 slots.
        sViewsWithIds.put(R.id.iv_theme_marterial, 1);
        sViewsWithIds.put(R.id.theme_layout, 2);
        sViewsWithIds.put(R.id.tv_album, 3);
        sViewsWithIds.put(R.id.tv_canves, 4);
        sViewsWithIds.put(R.id.tv_theme_marterial, 5);
        sViewsWithIds.put(R.id.v_guide, 6);
        sViewsWithIds.put(R.id.v_theme_need_update, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeLayoutMaterialItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CreativeLayoutMaterialItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class in the layout. Index 2 must be a ConstraintLayout,
        // and indexes 6 and 7 are held as plain Views; a different class fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        // Three ids are recognised; any other id returns false without touching the flags.
        if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else if (BR.versionBean == variableId) {
            setVersionBean((com.dranorel.creativecenter.bean.MaterialHeaderInfo) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    public void setListener(@Nullable com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        // The listener is held by this binding until it is replaced. Passing null also marks bit
        // 0x2, so the next pass removes all three click handlers.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    public void setVersionBean(@Nullable com.dranorel.creativecenter.bean.MaterialHeaderInfo VersionBean) {
        this.mVersionBean = VersionBean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.versionBean);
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
            // Copying and then zeroing under the lock hands this pass exactly the bits set before
            // it. Bits set later are left for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
        com.dranorel.creativecenter.bean.MaterialHeaderInfo versionBean = mVersionBean;
        if ((dirtyFlags & 0x2L) != 0) {
            // The lambda captures the local copy, so a tap calls the listener that was set when
            // this pass ran; a later setListener marks 0x2 again and the handlers are rebuilt.
            // Example: flags 0x2 with a non-null listener install all three handlers, while flags
            // 0x4 alone change none of them.
            this.themeLayout.setOnClickListener(listener == null ? null : v -> listener.clickTheme());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvAlbum.setOnClickListener(listener == null ? null : v -> listener.clickAlubm());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvCanves.setOnClickListener(listener == null ? null : v -> listener.clickCanves());
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
