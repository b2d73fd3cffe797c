/*
 * Creates the upload guide binding from inflated views and keeps one dirty-flag word to track
 * rebinds. The public constructor gathers the four tagged views, and the private constructor
 * stores them, clears their tags, attaches itself to the root and marks itself dirty. Nothing is
 * bound from data, so each rebind pass only resets the flag to zero. Reads and writes of the flag
 * are synchronized on this object.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewUploadFileGuideBindingImpl extends ViewUploadFileGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with every bit set; invalidateAll in the constructor replaces this with 0x1, and
     * executeBindings later returns it to zero.
     */
    private long mDirtyFlags = -1L;

    public ViewUploadFileGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // With null include and id tables, mapBindings fills a four-slot array only from the
        // views' numbered binding tags.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private ViewUploadFileGuideBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Here the slot order matches the field order, so ivGuideBg is slot 0, ivGuideHead is 1,
        // tvGuideTip is 2 and tvNextstep is 3; a view whose type differs from its cast fails with
        // ClassCastException.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.ivGuideBg.setTag(null);
        this.ivGuideHead.setTag(null);
        this.tvGuideTip.setTag(null);
        this.tvNextstep.setTag(null);
        setRootTag(roots);
        // Makes hasPendingBindings true and schedules the first executeBindings pass.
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
