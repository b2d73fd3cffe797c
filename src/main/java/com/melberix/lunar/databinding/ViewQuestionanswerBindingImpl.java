/*
 * Concrete binding for the question-and-answer layout, built from a single root view rather than
 * an array of roots. The public constructor scans the view tree into a six-slot array. The private
 * constructor casts the slots into the parent's fields, clears the root's tag and queues an
 * initial pass, which only resets the dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewQuestionanswerBindingImpl extends ViewQuestionanswerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids fill slots 1 to 5; slot 0 comes from a tag and becomes clQuitePopView.
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.v_quit_bg, 1);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.cl_top_popup_view, 2);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.tv_quit, 3);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.tv_prestep, 4);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.tv_nextstep, 5);
    }

    public ViewQuestionanswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: one tagged view plus five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewQuestionanswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[5]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[4]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[3]
            , (android.view.View) bindings[1]
            );
        // Only slot 0 was matched by tag, so it is the only view whose tag is cleared here.
        this.clQuitePopView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a full pass as pending until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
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
            // With nothing to bind, the pass only clears the flags, so hasPendingBindings returns
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
