/*
 * Binds the debug scene-edit item layout to the nullable Boolean isPad, sizing three views from
 * paired dimension resources. setIsPad and invalidateAll record dirty bits and request a rebind.
 * executeBindings then takes and clears those bits under the lock, resolves four dimensions and
 * pushes them through DBExtendFunc setters. Unlike the non-debug item, no view ids are mapped, so
 * all three views are found through the layout's tags, and vBg is resized too.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;

public class CreativeItemSceneEditDebugBindingImpl extends CreativeItemSceneEditDebugBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings fills all three slots from tagged views: 0 is rlRoot, 1 is
        // vBg and 2 is index, which matches the casts below.
        sViewsWithIds = null;
    }

    public CreativeItemSceneEditDebugBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CreativeItemSceneEditDebugBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[1]
            );
        // Each bound view's tag is set to null once mapBindings has located it.
        this.index.setTag(null);
        this.rlRoot.setTag(null);
        this.vBg.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with 0x2, so the first pass sizes every view
        // even if isPad is never set.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x1 marks isPad as changed. executeBindings tests it together with the
            // full-rebind bit 0x2 through the mask 0x3.
            mDirtyFlags |= 0x1L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared in one locked step, so a concurrent setIsPad sets a
            // new bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        float indexWitdh = 0f;
        float rlRootWidth = 0f;
        float vBgWidth = 0f;
        float rlRootPaddingBottom = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // a null isPad counts as false
                boolean isPadSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
                if(isPadSafeUnbox) {
                    // These branch bits go into the local copy only and never reach mDirtyFlags.
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }


                // When isPad is true, every width uses creative_dimen_64dp and the bottom padding
                // uses creative_dimen_26dp. When it is false or null, safeUnbox yields false and
                // the code picks creative_dimen_56dp and creative_dimen_20dp.
                rlRootWidth = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_64dp : com.melberix.creativecenter.R.dimen.creative_dimen_56dp);
                indexWitdh = index.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_64dp : com.melberix.creativecenter.R.dimen.creative_dimen_56dp);
                vBgWidth = vBg.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_64dp : com.melberix.creativecenter.R.dimen.creative_dimen_56dp);
                rlRootPaddingBottom = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_26dp : com.melberix.creativecenter.R.dimen.creative_dimen_20dp);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // indexWitdh is used for both height and width, so index gets the same size on both
            // axes, and vBg does the same with vBgWidth below.
            DBExtendFunc.setLayoutHeight(this.index, indexWitdh);
            DBExtendFunc.setLayoutWitdh(this.index, indexWitdh);
            DBExtendFunc.setLayoutWitdh(this.rlRoot, rlRootWidth);
            DBExtendFunc.setPaddingBottom(this.rlRoot, rlRootPaddingBottom);
            DBExtendFunc.setLayoutHeight(this.vBg, vBgWidth);
            DBExtendFunc.setLayoutWitdh(this.vBg, vBgWidth);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
