/*
 * Builds the concrete binding for that layout by walking the inflated tree once, collecting
 * fourteen views into an array and passing them to the parent constructor. The root sits at slot
 * 0, and every other view is found by its id through a static map. The binding then attaches
 * itself to the root and schedules a rebind. Nothing is bound to expressions, so a rebind only
 * clears the dirty flag.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class SsActivityBindingImpl extends SsActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the bindings array, leaving slot 0 for the root; for
        // example R.id.ssAppBar goes to slot 7, which the constructor then casts to AppBarLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ssRefresh, 1);
        sViewsWithIds.put(R.id.ssPageHeader, 2);
        sViewsWithIds.put(R.id.ssWrap, 3);
        sViewsWithIds.put(R.id.ssHeadBg, 4);
        sViewsWithIds.put(R.id.teacherMsgView, 5);
        sViewsWithIds.put(R.id.ssCoordinatorLayout, 6);
        sViewsWithIds.put(R.id.ssAppBar, 7);
        sViewsWithIds.put(R.id.ssCollapsingToolbar, 8);
        sViewsWithIds.put(R.id.ssSecondRefresh, 9);
        sViewsWithIds.put(R.id.ssContent, 10);
        sViewsWithIds.put(R.id.ssPageFooter, 11);
        sViewsWithIds.put(R.id.ssHeadView, 12);
        sViewsWithIds.put(R.id.ssLoading, 13);
    }

    public SsActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs inside the this(...) call because Java allows no statement before it,
        // and the size 14 must exceed the largest slot in sViewsWithIds, which is 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (com.melberix.lunar.sourcespace.view.SsHeadView) bindings[12]
            , (com.melberix.lunar.view.LoadView2) bindings[13]
            , (com.melberix.lunar.view.coordinaterecylerView.UiRefreshFooter) bindings[11]
            , (com.melberix.lunar.view.coordinaterecylerView.UiRefreshHeader) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.melberix.lunar.sourcespace.view.SsTeacherMsgView) bindings[5]
            );
        // Clears the plain tag used to locate the root, which is the only view not found by id;
        // setRootTag then stores this binding on the root.
        this.ssPageWrap.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field initializers run after super returns, so mDirtyFlags starts as all ones and this call
     * narrows it to bit 0 before the base class schedules executeBindings. The lock guards the
     * flag against a concurrent executeBindings.
     */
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
