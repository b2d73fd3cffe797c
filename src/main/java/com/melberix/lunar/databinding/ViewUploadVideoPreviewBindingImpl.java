/*
 * Constructs the video preview binding from inflated views and keeps a single dirty-flag word for
 * rebind state. The public constructor collects seven tagged views, and the private constructor
 * casts them into the parent's fields, clears their tags, attaches the binding to the root and
 * calls invalidateAll. The layout has no bound variables, so a rebind pass only resets the flag.
 * Access to the flag is synchronized on this object, so invalidateAll and executeBindings can be
 * called from different threads.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewUploadVideoPreviewBindingImpl extends ViewUploadVideoPreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Every bit is set at first; invalidateAll replaces this with 0x1, and executeBindings sets it
     * to zero.
     */
    private long mDirtyFlags = -1L;

    public ViewUploadVideoPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The count of 7 covers tag numbers 0 through 6; with null include and id tables, views
        // are matched only by those tags.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ViewUploadVideoPreviewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slots differ from field order: srPreviewVideo is slot 0, ivClose is 1, srPreviewUpload
        // is 2, srPreviewUploadIcon is 3, srPreviewUploadContent is 4, tvRecordAgain is 5 and
        // groupControl is 6; a view of another type fails its cast.
        super(bindingComponent, roots[0], 0
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (cn.melberix.mediaplayer.core.player.CMVideoView) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags now that each view is held in a field.
        this.groupControl.setTag(null);
        this.ivClose.setTag(null);
        this.srPreviewUpload.setTag(null);
        this.srPreviewUploadContent.setTag(null);
        this.srPreviewUploadIcon.setTag(null);
        this.srPreviewVideo.setTag(null);
        this.tvRecordAgain.setTag(null);
        setRootTag(roots);
        // Marks the binding dirty and schedules the first executeBindings pass.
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
        // Reaching zero is what makes hasPendingBindings return false after a rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
