/*
 * Connects the creation fragment layout to its binding. The public constructor walks the inflated
 * tree once with mapBindings, using the include table and id table from the static block, and the
 * private constructor casts each array slot into the base class fields. Binding work is limited to
 * forwarding: a rebind clears the dirty mask, then runs pending bindings of the included waiting
 * layout and of each stub that has been inflated. The dirty mask is read and written only under
 * this object's monitor.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.customview.CmHanshuBar;
import com.dranorel.creativecenter.customview.CreationRootLayout;

public class RobotcreativeBcmFragmentBindingImpl extends RobotcreativeBcmFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 11 matches the mapBindings count: slot 0 is the root, slot 1 the included waiting
        // layout, and slots 2 to 10 the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // Including at root index 0 puts the waiting layout's binding in slot 1 of the bindings
        // array.
        sIncludes.setIncludes(0, 
            new String[] {"robotcreative_rn_waiting"},
            new int[] {1},
            new int[] {com.dranorel.creativecenter.R.layout.robotcreative_rn_waiting});
        // Maps each view id to its array slot; for example bcm_web lands in slot 2, and the
        // private constructor wraps it in a ViewStubProxy.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.bcm_web, 2);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.left_view_stub, 3);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.left_fragment_view_stub, 4);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.sidebar_cover, 5);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.chb, 6);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.bottom_line, 7);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.top_line, 8);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.fl_progress, 9);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.progress, 10);
    }

    public RobotcreativeBcmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RobotcreativeBcmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves local field 0 for creativeLoading; every cast below must match the slot
        // numbers in the static tables, or the cast throws ClassCastException.
        super(bindingComponent, root, 1
            , new ViewStubProxy((ViewStub) bindings[2])
            , (Guideline) bindings[7]
            , (CmHanshuBar) bindings[6]
            , (RobotcreativeRnWaitingBinding) bindings[1]
            , (FrameLayout) bindings[9]
            , new ViewStubProxy((ViewStub) bindings[4])
            , new ViewStubProxy((ViewStub) bindings[3])
            , (ProgressBar) bindings[10]
            , (CreationRootLayout) bindings[0]
            , (View) bindings[5]
            , (Guideline) bindings[8]
            );
        // Each stub proxy is given its owner so that the binding created when it inflates is tied
        // to this one.
        this.bcmWeb.setContainingBinding(this);
        // Registers the included binding as a child so it follows this binding's rebinds.
        setContainedBinding(this.creativeLoading);
        this.leftFragmentViewStub.setContainingBinding(this);
        this.leftViewStub.setContainingBinding(this);
        // Clears the tag mapBindings used to locate the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the all-invalid bit; 0x1 is set separately when the included binding
                // reports a change.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so both are recomputed on the next pass.
        creativeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here even when this mask is zero.
        if (creativeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is creativeLoading, the only observed slot.
        switch (localFieldId) {
            case 0 :
                return onChangeCreativeLoading((com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCreativeLoading(com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBinding CreativeLoading, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true; any other field id
        // returns false and marks nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the child work, so changes that arrive during the child
            // rebinds set fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(creativeLoading);
        // getBinding stays null until the stub is inflated, so uninflated stubs are skipped.
        if (bcmWeb.getBinding() != null) {
            executeBindingsOn(bcmWeb.getBinding());
        }
        if (leftFragmentViewStub.getBinding() != null) {
            executeBindingsOn(leftFragmentViewStub.getBinding());
        }
        if (leftViewStub.getBinding() != null) {
            executeBindingsOn(leftViewStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
