/*
 * Concrete binding for the upload preview layout, built from an array of root views. No view is
 * looked up by id, so the scan fills all seven slots from tags. The private constructor casts the
 * slots into the parent's fields, clears every tag, links the roots and queues a pass that only
 * resets the dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewUploadAduioPreviewBindingImpl extends ViewUploadAduioPreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewUploadAduioPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Seven slots, one for each tagged view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ViewUploadAduioPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // srPreviewVideo comes from slot 0 and groupControl from slot 6, so slot order differs
        // from argument order.
        super(bindingComponent, roots[0]
            , 0
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (cn.melberix.mediaplayer.core.player.CMVideoView) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Every field was found by tag, so all seven tags are cleared.
        this.groupControl.setTag(null);
        this.ivClose.setTag(null);
        this.srPreviewUpload.setTag(null);
        this.srPreviewUploadContent.setTag(null);
        this.srPreviewUploadIcon.setTag(null);
        this.srPreviewVideo.setTag(null);
        this.tvRecordAgain.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variables exist, so any id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags ends the pending state that hasPendingBindings reports.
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
