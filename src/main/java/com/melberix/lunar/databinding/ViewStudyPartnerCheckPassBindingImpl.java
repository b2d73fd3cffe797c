/*
 * Concrete binding for the check-pass layout, built from an array of root views. No view is looked
 * up by id, so the scan fills all five array slots from view tags. The private constructor casts
 * the slots into the parent's fields, clears every tag and queues a pass that only resets the
 * dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewStudyPartnerCheckPassBindingImpl extends ViewStudyPartnerCheckPassBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A null map means no id lookup, so every slot must come from a tag in the layout.
        sViewsWithIds = null;
    }

    public ViewStudyPartnerCheckPassBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Five slots, indices 0 to 4, one for each tagged view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private ViewStudyPartnerCheckPassBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , 0
            , (com.melberix.lunar.view.FontTextView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            , (android.widget.ImageView) bindings[0]
            );
        // All five views were found by tag, so all five tags are cleared.
        this.dismiss.setTag(null);
        this.playAuido.setTag(null);
        this.runWork.setTag(null);
        this.text.setTag(null);
        this.topBg.setTag(null);
        // Only roots[0] was passed up as the root, but every root in the array is linked to this
        // binding.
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
        // Every variable id is accepted and ignored, because the layout has none.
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
