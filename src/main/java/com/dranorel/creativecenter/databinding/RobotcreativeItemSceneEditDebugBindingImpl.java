/*
 * Sizes the debug scene-edit item by device type. setIsPad sets dirty bit 0x1 and invalidateAll
 * sets 0x2, and executeBindings picks pad or non-pad dimensions and passes them to DBExtendFunc.
 * The index label and vBg each get one value for both height and width; rlRoot gets a width and a
 * bottom padding. With no ids mapped, all three views are located through layout tags. No
 * observable fields are tracked, so onFieldChange always returns false.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;

public class RobotcreativeItemSceneEditDebugBindingImpl extends RobotcreativeItemSceneEditDebugBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings fills all three slots from layout tags: 0 is rlRoot, 1 is
        // vBg and 2 is index.
        sViewsWithIds = null;
    }

    public RobotcreativeItemSceneEditDebugBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemSceneEditDebugBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[1]
            );
        this.index.setTag(null);
        this.rlRoot.setTag(null);
        // All three views were found through tags, so all three tags are cleared, the root
        // included.
        this.vBg.setTag(null);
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
        float indexWitdh = 0f;
        float rlRootWidth = 0f;
        float vBgWidth = 0f;
        float rlRootPaddingBottom = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null isPad unboxes to false and selects the non-pad dimensions.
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


                // The three widths share one resource pair, creative_dimen_64dp on a pad and
                // creative_dimen_56dp otherwise, so rlRoot, index and vBg always get the same
                // value. Only the bottom padding uses its own pair.
                rlRootWidth = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_64dp : com.dranorel.creativecenter.R.dimen.creative_dimen_56dp);
                indexWitdh = index.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_64dp : com.dranorel.creativecenter.R.dimen.creative_dimen_56dp);
                vBgWidth = vBg.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_64dp : com.dranorel.creativecenter.R.dimen.creative_dimen_56dp);
                // For example, isPad true yields creative_dimen_26dp for the bottom padding, and
                // false or null yields creative_dimen_20dp.
                rlRootPaddingBottom = rlRoot.getResources().getDimension(isPadSafeUnbox ? com.dranorel.creativecenter.R.dimen.creative_dimen_26dp : com.dranorel.creativecenter.R.dimen.creative_dimen_20dp);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // indexWitdh is passed for both the height and width of index, and vBgWidth likewise
            // for vBg, so each view gets equal sides.
            DBExtendFunc.setLayoutHeight(this.index, indexWitdh);
            DBExtendFunc.setLayoutWitdh(this.index, indexWitdh);
            DBExtendFunc.setLayoutWitdh(this.rlRoot, rlRootWidth);
            // rlRoot receives only a width and a bottom padding here; this binding does not set
            // its height.
            DBExtendFunc.setPaddingBottom(this.rlRoot, rlRootPaddingBottom);
            DBExtendFunc.setLayoutHeight(this.vBg, vBgWidth);
            DBExtendFunc.setLayoutWitdh(this.vBg, vBgWidth);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
