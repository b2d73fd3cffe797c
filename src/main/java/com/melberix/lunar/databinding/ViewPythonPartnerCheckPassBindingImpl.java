/*
 * Creates the concrete binding from one or more root views by collecting four tagged views into an
 * array, passing them to the parent and clearing their tags. It then attaches itself to the roots
 * and schedules a rebind. Because no variables or observed fields exist, the rebind only resets
 * the dirty flag.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewPythonPartnerCheckPassBindingImpl extends ViewPythonPartnerCheckPassBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewPythonPartnerCheckPassBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private ViewPythonPartnerCheckPassBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slots follow tag indexes rather than parameter order: topBg is slot 0, text is 1,
        // dismiss is 2 and runWork is 3. dismiss and runWork are both LinearLayout, so exchanging
        // slots 2 and 3 compiles but swaps the two fields.
        super(bindingComponent, roots[0], 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.melberix.lunar.view.FontTextView) bindings[1]
            , (android.widget.ImageView) bindings[0]
            );
        this.dismiss.setTag(null);
        this.runWork.setTag(null);
        this.text.setTag(null);
        this.topBg.setTag(null);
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

    /**
     * The parent was given a local field count of 0, so nothing is observed and no change is ever
     * reported.
     */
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
