/*
 * Builds the concrete course detail binding: nine ids are mapped to slots 1 to 9, the root in slot
 * 0 becomes courseDetailFl, and all slots are cast into the parent's fields. One variable is
 * accepted through setVariable and stored by setVm. The dirty flag is set by invalidateAll and
 * cleared by executeBindings. Storing the model changes no flag and pushes nothing into views.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melberix.lunar.viewmodel.course.CourseDetailViewModel;
import com.melberix.lunarb2c.R;

public class FragmentCourseDetailV2BindingImpl extends FragmentCourseDetailV2Binding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Nine ids plus the root in slot 0 give the array size of 10 passed to mapBindings.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.course_detail_AppBar, 1);
    sViewsWithIds.put(R.id.course_detail_bar_layout, 2);
    sViewsWithIds.put(R.id.fragment_container_view, 3);
    sViewsWithIds.put(R.id.course_recycler_view, 4);
    sViewsWithIds.put(R.id.cdToolbar, 5);
    sViewsWithIds.put(R.id.cdToolbarBack, 6);
    sViewsWithIds.put(R.id.cdToolbarContent, 7);
    sViewsWithIds.put(R.id.tv_live_record, 8);
    sViewsWithIds.put(R.id.cdStudyReport, 9);
  }

  private long mDirtyFlags;

  public FragmentCourseDetailV2BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentCourseDetailV2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The root in bindings[0] is passed as courseDetailFl. The other slots follow the parent's
    // order, for example bindings[9] as cdStudyReport first.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[9], (android.widget.FrameLayout) bindings[5], (android.widget.ImageView) bindings[6], (com.melberix.lunar.view.FontTextView) bindings[7], (com.google.android.material.appbar.AppBarLayout) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (android.widget.FrameLayout) bindings[0], (androidx.recyclerview.widget.RecyclerView) bindings[4], (android.widget.FrameLayout) bindings[3], (com.melberix.shapeableui.shape.CvShapeTextView) bindings[8]);
    // All bits are set, and invalidateAll below replaces them with 0x2.
    this.mDirtyFlags = -1L;
    this.courseDetailFl.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 0x2 rather than 0x1. setVm sets no bit at all, so assigning a model alone does
        // not make hasPendingBindings return true.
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
    boolean variableSet = true;
    // 37 is the only variable id this binding accepts. Any other id returns false and leaves mVm
    // unchanged.
    if (37 == variableId) {
      // The cast throws ClassCastException if a non-null value of another type is passed under id
      // 37.
      setVm((com.melberix.lunar.viewmodel.course.CourseDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Stores the model without requesting a rebind. A null argument clears it.
   */
  public void setVm(@Nullable CourseDetailViewModel Vm) {
    this.mVm = Vm;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate, so mVm is never read here and only the flags are
    // cleared.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
