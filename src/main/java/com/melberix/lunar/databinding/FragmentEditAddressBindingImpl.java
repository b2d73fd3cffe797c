/*
 * Binds the edit-address fragment layout's views to typed fields and has no binding expressions to
 * evaluate. A static table gives each view id a slot index. mapBindings walks the root view and
 * fills a 14-slot array, and the private constructor casts those slots into the superclass fields.
 * One dirty-flag word records whether a rebind is pending: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reads it, each under the instance lock.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class FragmentEditAddressBindingImpl extends FragmentEditAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root ConstraintLayout, which has no id entry, so the id-mapped views take
        // slots 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sm_title, 1);
        sViewsWithIds.put(R.id.nest_scrollview, 2);
        sViewsWithIds.put(R.id.view_phone, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.et_name, 5);
        sViewsWithIds.put(R.id.tv_phone, 6);
        sViewsWithIds.put(R.id.et_phone, 7);
        sViewsWithIds.put(R.id.tv_distict, 8);
        sViewsWithIds.put(R.id.et_distict, 9);
        sViewsWithIds.put(R.id.tv_address, 10);
        sViewsWithIds.put(R.id.et_address, 11);
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.tv_save, 12);
        sViewsWithIds.put(R.id.load_view, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditAddressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 14 is the root slot plus the thirteen id entries, and the filled array goes
        // straight to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentEditAddressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because nothing observable is watched. The casts follow the
        // superclass parameter order, not slot order: slot 11 comes first and slot 3 comes last.
        super(bindingComponent, root, 0
            , (com.melberix.lunar.view.FontTextInputLayout) bindings[11]
            , (com.melberix.lunar.view.FontTextInputLayout) bindings[9]
            , (com.melberix.lunar.view.FontTextInputLayout) bindings[5]
            , (com.melberix.lunar.view.FontTextInputLayout) bindings[7]
            , (com.melberix.lunar.view.LoadView2) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (com.melberix.lunar.view.SmTitleBar) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[10]
            , (com.melberix.lunar.view.FontTextView) bindings[8]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (com.melberix.lunar.view.FontTextView) bindings[6]
            , (com.melberix.lunar.view.FontTextView) bindings[12]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Resets the root view's tag to null before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so a first pass is scheduled as soon as
        // construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, leaves only bit 0x2 set, so hasPendingBindings reports true
                // until executeBindings clears it.
                mDirtyFlags = 0x2L;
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
        // Starts as true and drops to false for any id other than 37, which tells the caller the
        // variable was not taken.
        boolean variableSet = true;
        // binding variable id of "vm"
        if (37 == variableId) {
            setVm((com.melberix.lunar.viewmodel.mine.AccountInfoVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.melberix.lunar.viewmodel.mine.AccountInfoVM Vm) {
        // Only the reference is stored here; the dirty flags are left as they are and no rebind is
        // requested.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can ever require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bindings to apply, a pass only resets the flags, which makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
