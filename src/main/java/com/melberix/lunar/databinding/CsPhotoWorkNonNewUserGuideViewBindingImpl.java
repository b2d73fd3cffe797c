/*
 * Binds the guide-view layout, whose root view is a TextView. The root is kept in a private field,
 * and no other view is looked up, so sViewsWithIds is null. No bound variable or expression is
 * read, and mDirtyFlags only tracks whether a rebind is pending.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public class CsPhotoWorkNonNewUserGuideViewBindingImpl extends CsPhotoWorkNonNewUserGuideViewBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because only the root is recorded; no child needs an id lookup.
   */
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * Held privately because the parent class has no field for the root.
   */
  @NonNull
  private final android.widget.TextView mboundView0;

  public CsPhotoWorkNonNewUserGuideViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 1: slot 0 holds the root TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private CsPhotoWorkNonNewUserGuideViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    // If the layout's root is not a TextView, this cast throws ClassCastException.
    this.mboundView0 = (android.widget.TextView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules one rebind, so hasPendingBindings is true until executeBindings clears it.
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
      // Every variable id is accepted, and the value is dropped.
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
  /**
   * Initial all-ones value, replaced with 1 by invalidateAll during construction.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
