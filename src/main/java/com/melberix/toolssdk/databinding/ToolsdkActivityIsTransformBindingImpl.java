/*
 * Concrete data binding for the transform layout. mapBindings fills a 7-slot array from the
 * hierarchy, and the private constructor casts slots 1 to 6 into the parent's fields and keeps the
 * root from slot 0. A single dirty flag records whether the one initial binding pass is still
 * pending.
 */
package com.melberix.toolssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melberix.toolssdk.R;

/**
 * The layout has no binding expressions: the views are looked up by id and nothing is rebound.
 */
public class ToolsdkActivityIsTransformBindingImpl extends ToolsdkActivityIsTransformBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 6 here line up with bindings[1] to bindings[6] in the private constructor;
    // changing a slot number without changing the matching cast would hand the wrong view to a
    // field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image_transform_v, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.btnConfirm, 3);
    sViewsWithIds.put(R.id.click_bg_transform_horizontal, 4);
    sViewsWithIds.put(R.id.click_bg_transform_rotate, 5);
    sViewsWithIds.put(R.id.click_bg_transform_vertical, 6);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ToolsdkActivityIsTransformBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is root slot 0 plus the six id slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ToolsdkActivityIsTransformBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 must be an ImageTransformView, slot 2 an ImageView and slot 3 a TextView, or
    // construction throws ClassCastException.
    super(bindingComponent, root, 0, (com.melberix.toolssdk.image_selector.widget.ImageTransformView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6]);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves the flag at 1 and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 1 means a pass is pending; 0 means none is.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view is updated; the pass only marks the binding as clean.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts as all ones, so hasPendingBindings is true from the moment the fields are initialised.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
