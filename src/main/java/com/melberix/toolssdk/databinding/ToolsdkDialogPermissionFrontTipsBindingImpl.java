/*
 * Concrete binding for the permission tips layout. A static SparseIntArray gives each of the four
 * view ids a slot from 1 to 4. mapBindings walks the root and fills a five-slot array, with slot 0
 * holding the root ConstraintLayout. The private constructor passes slots 1 to 4 to the parent in
 * the order forbid, sure, tipsIcon, tipsText, and keeps slot 0 as mboundView0. setVariable and
 * onFieldChange always return false, and executeBindings only clears mDirtyFlags.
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
public class ToolsdkDialogPermissionFrontTipsBindingImpl extends ToolsdkDialogPermissionFrontTipsBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.forbid, 1);
    sViewsWithIds.put(R.id.sure, 2);
    sViewsWithIds.put(R.id.tips_icon, 3);
    sViewsWithIds.put(R.id.tips_text, 4);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ToolsdkDialogPermissionFrontTipsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ToolsdkDialogPermissionFrontTipsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4]);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clearing the layout tag on the root and then calling setRootTag marks the root with this
    // binding, so the binding can later be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      mDirtyFlags = 0;
    }
  }

  /**
   * The field initializer runs right after the super call, so this all-ones value is replaced by 1
   * in invalidateAll before any rebind. executeBindings sets it back to 0, and 0 is what
   * hasPendingBindings reports as idle.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
