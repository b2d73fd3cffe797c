/*
 * Concrete binding that takes the views found by mapBindings and passes them to the base class in
 * a fixed order. It declares no variables and observes no fields, so a rebind does nothing but
 * clear the dirty flag. The constructor clears the view tags, tags the root, then calls
 * invalidateAll, which marks the binding dirty and schedules executeBindings.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewUploadFileGuidePadBindingImpl extends ViewUploadFileGuidePadBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starting at -1 (all bits set) makes hasPendingBindings report true even before invalidateAll
     * runs; reads and writes are guarded by this.
     */
    public long mDirtyFlags = -1L;

    public ViewUploadFileGuidePadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The 7 sizes the bindings array; the next constructor reads indices 0 through 6.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    public ViewUploadFileGuidePadBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Array index and field do not line up in declaration order: ivGuideArrow comes from
        // bindings[6] and ivGuideBg from bindings[0].
        super(bindingComponent, roots[0]
            , 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[5]
            );
        // The tags have already been read by mapBindings, so clearing them leaves no binding tag
        // on the views.
        this.ivGuideArrow.setTag(null);
        this.ivGuideBg.setTag(null);
        this.ivGuideBottomDecoration.setTag(null);
        this.ivGuideHead.setTag(null);
        this.ivGuideTopDecoration.setTag(null);
        this.tvGuideTip.setTag(null);
        this.tvNextstep.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the lock, so scheduling never happens while the monitor
        // is held.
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
        // Returns true for any id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views, so resetting the flags to 0 is all a rebind
            // does, and it ends the pending state.
            mDirtyFlags = 0;
        }
    }
}
