/*
 * Builds the concrete binding from its root views by reading seven tagged views into an array by
 * tag index. Five of them go to the parent's public fields, and the AppCompatImageViews at slots 2
 * and 3 are kept in private fields because the parent declares none for them. Every tag is
 * cleared, the binding is attached to the roots and a rebind is scheduled. With no variables, the
 * rebind only clears the dirty flag.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewNextStepGuideBindingImpl extends ViewNextStepGuideBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;

    public ViewNextStepGuideBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Size 7 covers tag indexes 0 to 6. Because sViewsWithIds is null, a view must carry a
        // binding tag to be found.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ViewNextStepGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot order differs from field order: ivGuideBg is slot 0, frame is slot 1 and
        // ivGuideHead is slot 4. The two ImageView arguments share a type, so swapping slots 0 and
        // 4 compiles but binds the wrong image.
        super(bindingComponent, roots[0], 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[6]
            );
        this.frame.setTag(null);
        this.ivGuideBg.setTag(null);
        this.ivGuideHead.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
