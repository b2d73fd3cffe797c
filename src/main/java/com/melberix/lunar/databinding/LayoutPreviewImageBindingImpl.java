/*
 * Data-binding implementation in which slot 0, the constraint-layout root, is itself handed to the
 * base class as a bound view. It sits alongside two shaped image views, a shaped count text and a
 * ViewPager2. No variables are declared, so each rebind only resets the dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

/**
 * Binding of layout_preview_image: its root is the bound clRoot; no variables.
 */
public class LayoutPreviewImageBindingImpl extends LayoutPreviewImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivDelete, 1);
        sViewsWithIds.put(R.id.ivDismiss, 2);
        sViewsWithIds.put(R.id.tvCurrentCount, 3);
        // The four ids fill slots 1 to 4. Slot 0 is both the root and a view the base class
        // receives, so no separate root field is kept.
        sViewsWithIds.put(R.id.viewPager2, 4);
    }

    public LayoutPreviewImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutPreviewImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[1]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[2]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        // Clears the tag mapBindings used to find the root, through the field that now holds it.
        this.clRoot.setTag(null);
        setRootTag(root);
        // Marks everything dirty so one rebind is queued.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so field changes are ignored.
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
}
