/*
 * Binds one scene-edit item layout to a single nullable Boolean, isPad, which chooses between two
 * sets of dimension resources for rlRoot and its index TextView. setIsPad and invalidateAll set
 * bits in mDirtyFlags and call requestRebind. The data binding library then runs executeBindings,
 * which takes and clears those bits under the lock, resolves four dimensions and passes them to
 * DBExtendFunc setters. The view with id v_bg is mapped into the binding, but no value is ever
 * bound to it here.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;

public class CreativeItemSceneEditBindingImpl extends CreativeItemSceneEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the v_bg view id in slot 2 of the array that mapBindings fills, and the constructor
        // hands that slot to the parent as the third view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melberix.creativecenter.R.id.v_bg, 2);
    }

    public CreativeItemSceneEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: slot 0 becomes rlRoot, slot 1 the index TextView and slot 2 the v_bg view,
        // and the private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CreativeItemSceneEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[2]
            );
        this.index.setTag(null);
        this.rlRoot.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with 0x2, so the first executeBindings applies
        // the sizes even if setIsPad is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means isPad changed. executeBindings
                // tests both together through the mask 0x3.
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
            // The bit is set before the rebind is requested, so the scheduled executeBindings sees
            // 0x1.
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
            // The flags are copied and cleared in one locked step, so a setIsPad that arrives
            // during a rebind sets a fresh bit for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        float indexHeight = 0f;
        float indexTextSize = 0f;
        float rlRootPadding = 0f;
        float rlRootWidth = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // a null isPad counts as false
                boolean isPadSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
                if(isPadSafeUnbox) {
                    // These branch bits are ORed into the local copy only, so they never reach
                    // mDirtyFlags or hasPendingBindings.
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


                // When isPad is true, this picks creative_dimen_48dp height, creative_dimen_20dp
                // text size, creative_dimen_6dp padding and creative_dimen_60dp width. When it is
                // false or null, it picks creative_dimen_38dp, creative_dimen_16dp,
                // creative_dimen_5dp and creative_dimen_48dp.
                indexHeight = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_48dp : com.melberix.creativecenter.R.dimen.creative_dimen_38dp);
                indexTextSize = index.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_20dp : com.melberix.creativecenter.R.dimen.creative_dimen_16dp);
                rlRootPadding = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_6dp : com.melberix.creativecenter.R.dimen.creative_dimen_5dp);
                rlRootWidth = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.melberix.creativecenter.R.dimen.creative_dimen_60dp : com.melberix.creativecenter.R.dimen.creative_dimen_48dp);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            DBExtendFunc.setTextSize(this.index, indexTextSize);
            DBExtendFunc.setLayoutHeight(this.rlRoot, indexHeight);
            DBExtendFunc.setLayoutWitdh(this.rlRoot, rlRootWidth);
            // The single padding value goes to both the end and the start of rlRoot, so both sides
            // always match.
            DBExtendFunc.setViewPaddingEnd(this.rlRoot, rlRootPadding);
            DBExtendFunc.setViewPaddingStart(this.rlRoot, rlRootPadding);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
