/*
 * Concrete data binding for the cutout layout. The public constructor has mapBindings walk the
 * inflated hierarchy and fill an array, putting each view in the slot registered for its id in
 * sViewsWithIds. The private constructor then casts each slot to its view type and hands the views
 * to the parent class, keeping only the root ConstraintLayout from slot 0. There are no variables
 * or observable fields, so the dirty-flag methods only record whether the one initial pass is
 * still pending. invalidateAll sets the flag and requests a rebind, and executeBindings clears it
 * without touching any view.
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
public class ToolsdkActivityIsCutoutBindingImpl extends ToolsdkActivityIsCutoutBinding {

  /**
   * No other layouts are included, so mapBindings gets no include table.
   */
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; the slots run from 1 to 20 because slot
    // 0 is kept for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.manual_cutout, 1);
    sViewsWithIds.put(R.id.iv_correct, 2);
    sViewsWithIds.put(R.id.iv_undo, 3);
    sViewsWithIds.put(R.id.iv_reverse, 4);
    sViewsWithIds.put(R.id.click_bg_pencil, 5);
    sViewsWithIds.put(R.id.tv_prevew, 6);
    sViewsWithIds.put(R.id.click_bg_eraser, 7);
    sViewsWithIds.put(R.id.layout_pen_range, 8);
    sViewsWithIds.put(R.id.iv_back, 9);
    sViewsWithIds.put(R.id.clickBgRange2, 10);
    sViewsWithIds.put(R.id.vRange1, 11);
    sViewsWithIds.put(R.id.vRange2, 12);
    sViewsWithIds.put(R.id.vRange3, 13);
    sViewsWithIds.put(R.id.clickBgRange1, 14);
    sViewsWithIds.put(R.id.clickBgRange3, 15);
    sViewsWithIds.put(R.id.constraint, 16);
    sViewsWithIds.put(R.id.iv_eraser, 17);
    sViewsWithIds.put(R.id.tv_eraser, 18);
    sViewsWithIds.put(R.id.iv_pencil, 19);
    sViewsWithIds.put(R.id.tv_pencil, 20);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ToolsdkActivityIsCutoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 is the array size: the root in slot 0 plus the 20 id slots registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private ToolsdkActivityIsCutoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast assumes the view under that id has the given class, and a mismatch throws
    // ClassCastException during construction; the 0 tells the parent that there are no observed
    // local fields.
    super(bindingComponent, root, 0, (com.melberix.toolssdk.image_selector.widget.ManualCutOutView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.view.View) bindings[5], (android.widget.TextView) bindings[6], (android.view.View) bindings[7], (android.view.View) bindings[8], (android.widget.ImageView) bindings[9], (android.view.View) bindings[10], (android.view.View) bindings[11], (android.view.View) bindings[12], (android.view.View) bindings[13], (android.view.View) bindings[14], (android.view.View) bindings[15], (androidx.constraintlayout.widget.ConstraintLayout) bindings[16], (android.widget.ImageView) bindings[17], (android.widget.TextView) bindings[18], (android.widget.ImageView) bindings[19], (android.widget.TextView) bindings[20]);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Resets the root's tag, which is no longer needed once the hierarchy has been mapped.
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    // Leaves the binding dirty and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only one bit is used, meaning everything must be rebound; right after construction
      // mDirtyFlags is 1, so hasPendingBindings returns true.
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
    // Returns false because the layout declares no variables, so no variable id is recognised.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change is never treated as needing a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing to 0 is the only work done; after this, hasPendingBindings returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, so the binding counts as pending even before the constructor's
   * invalidateAll narrows the value to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
