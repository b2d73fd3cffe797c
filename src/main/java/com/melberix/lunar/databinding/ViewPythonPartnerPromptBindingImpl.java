/*
 * Concrete binding for the python partner prompt that finds its eleven views once, at
 * construction, and then has nothing to bind. The public constructor scans the root views into an
 * 11-slot array. The private constructor casts each slot into the matching parent field, clears
 * helper tags, links the roots and schedules a first pass. With no variables or observed fields,
 * the dirty-flag methods only track whether that pass is still pending.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewPythonPartnerPromptBindingImpl extends ViewPythonPartnerPromptBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 3 to 10. Slots 0 to 2 are filled from view tags during the
        // scan, which is why only those three views have their tags cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.nameTx, 3);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.minimize, 4);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.toPrev, 5);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.tips, 6);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.toNext, 7);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.recheck, 8);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.ll_finish, 9);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.finish, 10);
    }

    public ViewPythonPartnerPromptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The count 11 sizes the array: eight id-mapped slots plus three tagged ones.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 11, sIncludes, sViewsWithIds));
    }
    private ViewPythonPartnerPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , 0
            , (com.melberix.lunar.view.FontTextView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (com.melberix.lunar.view.FontTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the tags the scan relied on, leaving each view's tag free for application use.
        this.llButtons.setTag(null);
        this.popBottomBg.setTag(null);
        this.topBg.setTag(null);
        // Links the root views back to this binding before the first rebind is requested.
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

    /**
     * Accepts any variable id and stores nothing, since this layout declares no variables.
     */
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
