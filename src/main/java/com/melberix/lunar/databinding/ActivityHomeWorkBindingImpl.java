/*
 * Finds the list screen's views in an inflated root and passes them to the abstract binding.
 * sViewsWithIds assigns slots 1 to 11. mapBindings fills those slots and puts the root in slot 0,
 * which becomes the public ssPageWrap field. No bound variable or expression is read, so
 * mDirtyFlags only tracks whether a rebind was requested.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

@SuppressWarnings("unchecked")
public class ActivityHomeWorkBindingImpl extends ActivityHomeWorkBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.uiRefresh, 1);
    sViewsWithIds.put(R.id.uiHeader, 2);
    sViewsWithIds.put(R.id.ssWrap, 3);
    sViewsWithIds.put(R.id.ssCoordinatorLayout, 4);
    sViewsWithIds.put(R.id.ssAppBar, 5);
    sViewsWithIds.put(R.id.ssCollapsingToolbar, 6);
    sViewsWithIds.put(R.id.ssHeadBg, 7);
    sViewsWithIds.put(R.id.uiContent, 8);
    sViewsWithIds.put(R.id.uiTitle, 9);
    // This id is resolved from a separate library's R class. If that library drops or renames the
    // id, this line no longer compiles.
    sViewsWithIds.put(cn.melberix.cv.imview.R.id.back, 10);
    sViewsWithIds.put(R.id.uiLoadView, 11);
  }

  public ActivityHomeWorkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 12 covers root slot 0 plus the 11 mapped slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityHomeWorkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, is cast to FrameLayout for ssPageWrap, so the layout's root must be a
    // FrameLayout or this cast throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[10]
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.FrameLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView) bindings[8]
        , (com.melberix.lunar.view.coordinaterecylerView.UiRefreshHeader) bindings[2]
        , (com.melberix.lunar.view.LoadView2) bindings[11]
        , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1]
        , (com.melberix.lunar.view.FontTextView) bindings[9]
        );
    // The root is the public ssPageWrap field, so its tag is cleared through that field rather
    // than through a private root field.
    this.ssPageWrap.setTag(null);
    setRootTag(root);
    // Schedules the first rebind. Until executeBindings runs, hasPendingBindings returns true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means a rebind is pending; only bit 0 is used.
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
      // Reports every variable id as set and does not keep the value.
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked here, so this always returns false.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions are bound, so clearing the flags is all a rebind does.
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with all bits set. The constructor's invalidateAll sets it to 1 before any caller can
   * read it.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
