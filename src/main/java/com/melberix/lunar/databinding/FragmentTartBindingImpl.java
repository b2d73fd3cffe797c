/*
 * Data-binding implementation for a layout with five tracked views: the root plus four children
 * registered by ID, one of them a WoodWebView. It declares no variables and observes no fields.
 * Its dirty flag only records that a rebind was requested, and executeBindings clears it without
 * writing to any view.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class FragmentTartBindingImpl extends FragmentTartBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view ID to its slot in the bindings array; slot 0 is left for the root,
        // hence the array size of 5 passed to mapBindings below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_click, 1);
        sViewsWithIds.put(R.id.cpp_webview, 2);
        sViewsWithIds.put(R.id.v_loading, 3);
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.loading, 4);
    }

    public FragmentTartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public FragmentTartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by index, so each must match the slot given in sViewsWithIds; for
        // example, slot 2 is cpp_webview and is cast to WoodWebView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (com.melberix.toolssdk.cpp.view.WoodWebView) bindings[2]
            , (com.melberix.lunar.view.LoadView2) bindings[4]
            , (com.melberix.toolssdk.view.pop.LoadingFullScreenView) bindings[3]
            );
        this.cppRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with a single bit, which keeps
                // hasPendingBindings true until executeBindings runs.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
