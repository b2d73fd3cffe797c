/*
 * Binds the screen-record preview layout to the fields of its base class. It maps the tree once
 * into a 9-slot array: slot 0 is the ConstraintLayout root, which is kept in mboundView0, and
 * slots 1 to 8 are views found by id. With no variables or observable fields, the dirty flag only
 * tracks the one rebind scheduled at construction.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.lunarb2c.R;

public class ScreenRecordActivityBindingImpl extends ScreenRecordActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The values are slot indexes, and they set the order of the casts in the private
        // constructor, which differs from the parameter order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.srLoadingWrap, 1);
        sViewsWithIds.put(R.id.srPreviewVideo, 2);
        sViewsWithIds.put(R.id.srPreviewTopBg, 3);
        sViewsWithIds.put(R.id.srPreviewClose, 4);
        sViewsWithIds.put(R.id.srPreviewUpload, 5);
        sViewsWithIds.put(R.id.srPreviewUploadIcon, 6);
        sViewsWithIds.put(R.id.srPreviewUploadContent, 7);
        sViewsWithIds.put(R.id.srloadingWrapBg, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ScreenRecordActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight views looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ScreenRecordActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are tracked. For example, slot 2 holds the video view
        // but is passed as the seventh view argument.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (com.melberix.lunar.view.FontTextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (cn.melberix.mediaplayer.core.player.CMVideoView) bindings[2]
            , (android.view.View) bindings[8]
            );
        // The root is not a base-class field, so it is kept here only so its marker tag can be
        // cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag because nothing is bound.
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
        // Returns true for any id without storing the value, because no variable fields exist.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so the pass only clears the pending state that
        // hasPendingBindings reads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
