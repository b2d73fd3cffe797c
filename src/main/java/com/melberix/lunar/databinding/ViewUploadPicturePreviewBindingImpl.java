/*
 * Builds the picture preview binding from inflated views and keeps a dirty-flag word as its only
 * state. The public constructor finds six views by their binding tags, and the private one casts
 * them into the parent's fields, clears the tags, links the binding to the root and marks it
 * dirty. No expressions are bound, so executeBindings just clears the flag that hasPendingBindings
 * reports. invalidateAll, hasPendingBindings and executeBindings hold this object's lock while
 * they touch the flag.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewUploadPicturePreviewBindingImpl extends ViewUploadPicturePreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * All bits start set; the constructor's invalidateAll narrows the value to 0x1, and zero means
     * the binding is up to date.
     */
    private long mDirtyFlags = -1L;

    public ViewUploadPicturePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings returns an array of size 6 indexed by tag number, since there are no include
        // or id tables to consult.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private ViewUploadPicturePreviewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slots are not in field order: ivPreviewImg is slot 0, ivClose is 1, srPreviewUpload is
        // 2, srPreviewUploadIcon is 3, srPreviewUploadContent is 4 and tvTakePictureAgain is 5; a
        // mismatched view type throws ClassCastException here.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[1]
            , (cn.melberix.ui.photoview.CvPhotoView) bindings[0]
            , (android.view.View) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Removes each view's binding tag once the view is held in a field.
        this.ivClose.setTag(null);
        this.ivPreviewImg.setTag(null);
        this.srPreviewUpload.setTag(null);
        this.srPreviewUploadContent.setTag(null);
        this.srPreviewUploadIcon.setTag(null);
        this.tvTakePictureAgain.setTag(null);
        setRootTag(roots);
        // Leaves a rebind pending so that hasPendingBindings is true until the scheduled
        // executeBindings runs.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
