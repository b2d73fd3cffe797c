/*
 * Sizes a scene-edit item by device type. setIsPad stores the flag, sets dirty bit 0x1 and
 * requests a rebind, and invalidateAll sets 0x2. executeBindings then picks one of two dimension
 * resources for each of four values and hands them to DBExtendFunc along with index and rlRoot. A
 * null flag counts as false, so the item uses the non-pad set until isPad is set true. No
 * observable fields are registered, so onFieldChange always returns false.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;

public class RobotcreativeItemSceneEditBindingImpl extends RobotcreativeItemSceneEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only v_bg is found by id, into slot 2. Slot 0 is the FrameLayout root rlRoot and slot 1
        // is the index label, both located through layout tags.
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.v_bg, 2);
    }

    public RobotcreativeItemSceneEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemSceneEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[2]
            );
        // Clearing tags on the two tag-located views removes their mapping markers; vBg, found by
        // id, is not touched.
        this.index.setTag(null);
        this.rlRoot.setTag(null);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        float indexHeight = 0f;
        float indexTextSize = 0f;
        float rlRootPadding = 0f;
        float rlRootWidth = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // safeUnbox turns a null isPad into false, so an unset flag selects the non-pad
                // dimensions.
                boolean isPadSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
                if(isPadSafeUnbox) {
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


                // getDimension returns a pixel float for the current density. On a pad, height,
                // text size, padding and width come from creative_dimen_48dp, _20dp, _6dp and
                // _60dp; otherwise they come from creative_dimen_38dp, _16dp, _5dp and _48dp.
                indexHeight = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_48dp : com.dranorel.creativecenter.R.dimen.creative_dimen_38dp);
                indexTextSize = index.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_20dp : com.dranorel.creativecenter.R.dimen.creative_dimen_16dp);
                rlRootPadding = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_6dp : com.dranorel.creativecenter.R.dimen.creative_dimen_5dp);
                rlRootWidth = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_60dp : com.dranorel.creativecenter.R.dimen.creative_dimen_48dp);
        }
        // Uses the same 0x3 mask as the compute step, so values are applied exactly when they were
        // just computed. Only the text size goes to index; the height, width and padding all go to
        // rlRoot.
        if ((dirtyFlags & 0x3L) != 0) {

            DBExtendFunc.setTextSize(this.index, indexTextSize);
            DBExtendFunc.setLayoutHeight(this.rlRoot, indexHeight);
            DBExtendFunc.setLayoutWitdh(this.rlRoot, rlRootWidth);
            // The single padding value is passed to both the end and start helpers, so both sides
            // get the same amount.
            DBExtendFunc.setViewPaddingEnd(this.rlRoot, rlRootPadding);
            DBExtendFunc.setViewPaddingStart(this.rlRoot, rlRootPadding);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
