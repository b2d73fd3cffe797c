/*
 * Builds the upload-file binding from views that are already inflated and tracks pending work in a
 * single dirty-flag word. The public constructor collects the tagged views, and the private one
 * places them in the parent's fields, clears their tags and marks everything dirty. The layout
 * binds no variables or expressions, so executeBindings only resets the flag. invalidateAll,
 * hasPendingBindings and executeBindings all lock on this object while they touch the flag.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewUploadFileBindingImpl extends ViewUploadFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * -1 sets every bit dirty until the constructor's invalidateAll narrows it to 0x1; zero means
     * no rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public ViewUploadFileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The count of 6 sizes the returned array, and because both lookup tables are null, views
        // are found only by their numbered binding tags.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private ViewUploadFileBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Array slots follow tag numbers, not field order: lavLoad comes from slot 0,
        // ivNetworkError from 1, tvGoToWork from 3, and tvCancel and tvContinueUpload from 4 and
        // 5.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the binding tags that mapBindings read, so these views carry no leftover tag.
        this.ivNetworkError.setTag(null);
        this.lavLoad.setTag(null);
        this.pbProgress.setTag(null);
        this.tvCancel.setTag(null);
        this.tvContinueUpload.setTag(null);
        this.tvGoToWork.setTag(null);
        // Links this binding to the root view so that it can be found from that view later.
        setRootTag(roots);
        // Leaves hasPendingBindings returning true and schedules the first pass through
        // executeBindings.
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
