/*
 * Concrete binding for the study partner prompt, created from an array of root views. The public
 * constructor scans those views into an 18-slot array. The private constructor casts each slot to
 * its field in the parent class, clears the tags of the views found by tag, links the roots and
 * queues an initial pass. The layout has no variables, so rebinding only clears the dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewStudyPartnerPromptBindingImpl extends ViewStudyPartnerPromptBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids occupy slots 10 to 17; slots 0 to 9 are filled from view tags during the scan.
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.popBottomBgIv, 10);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.tips, 11);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.llBlockType, 12);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.blockCategory, 13);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.blockTypeView, 14);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.ll_control, 15);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.recheck, 16);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.finish, 17);
    }

    public ViewStudyPartnerPromptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 18 is eight id slots plus ten tagged slots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 18, sIncludes, sViewsWithIds));
    }
    private ViewStudyPartnerPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot indexes do not follow argument order: for example, avatarIv comes from slot 1, and
        // topBg, the last argument, comes from slot 0.
        super(bindingComponent, roots[0]
            , 0
            , (com.melberix.lunar.view.RoundStrokeImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (com.melberix.lunar.view.FontTextView) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (com.melberix.lunar.assist.view.RoundImageView) bindings[10]
            , (com.melberix.lunar.view.FontTextView) bindings[16]
            , (com.melberix.lunar.view.FontTextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[0]
            );
        // The ten views cleared here are exactly slots 0 to 9, the ones the scan matched by tag;
        // views found only by id are left alone.
        this.avatarIv.setTag(null);
        this.minimize.setTag(null);
        this.nameTx.setTag(null);
        this.playAuido.setTag(null);
        this.popBottom.setTag(null);
        this.popBottomBg.setTag(null);
        this.roleTx.setTag(null);
        this.toNext.setTag(null);
        this.toPrev.setTag(null);
        this.topBg.setTag(null);
        setRootTag(roots);
        // Runs last, so the first pass is requested only after every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout uses.
                mDirtyFlags = 0x1L;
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
        // Returns true for any id without storing anything, as the layout declares no variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
