/*
 * Binds the single-view course-step layout. sViewsWithIds is null because no child view needs an
 * id lookup: mapBindings fills only slot 0, the root, and that slot becomes clNewCourseStep. The
 * flag methods only record whether a rebind has been asked for.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public class ActivityNewCourseStepBindingImpl extends ActivityNewCourseStepBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null means no views are found by id; only the root is recorded.
   */
  private static final SparseIntArray sViewsWithIds = null;

  public ActivityNewCourseStepBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 1 holds just the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ActivityNewCourseStepBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.melberix.lunar.coursemodule.CourseLink) bindings[0]
        );
    // The root is the public field, so its tag is cleared through that field.
    this.clNewCourseStep.setTag(null);
    setRootTag(root);
    // Sets the pending flag and schedules the first rebind.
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this always returns false.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  /**
   * All bits start set. The constructor's invalidateAll then sets the value to 1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
