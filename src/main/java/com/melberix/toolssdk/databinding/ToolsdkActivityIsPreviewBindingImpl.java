/*
 * Concrete data binding for the preview layout. Construction runs in two steps: mapBindings fills
 * an 18-slot array from the inflated hierarchy, placing the root in slot 0 and each registered id
 * in its slot from sViewsWithIds. The private constructor then casts those slots and passes them
 * to the parent. With no variables to bind, the other methods only keep a dirty flag, which is set
 * at construction and cleared by the first executeBindings pass.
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
public class ToolsdkActivityIsPreviewBindingImpl extends ToolsdkActivityIsPreviewBinding {

  /**
   * Null because the preview layout includes no other layouts.
   */
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the indices read in the private constructor: btnConfirm is slot 1
    // and is passed first, and tvManualCutout is slot 17 and is passed last.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnConfirm, 1);
    sViewsWithIds.put(R.id.iv_undo, 2);
    sViewsWithIds.put(R.id.iv_reverse, 3);
    sViewsWithIds.put(R.id.iv_content, 4);
    sViewsWithIds.put(R.id.iv_back, 5);
    sViewsWithIds.put(R.id.loadingLayout, 6);
    sViewsWithIds.put(R.id.rvImageList, 7);
    sViewsWithIds.put(R.id.clickBgAiCutout, 8);
    sViewsWithIds.put(R.id.clickManualCutout, 9);
    sViewsWithIds.put(R.id.iv_select, 10);
    sViewsWithIds.put(R.id.clickBgIvSelect, 11);
    sViewsWithIds.put(R.id.ivLoadingAnim, 12);
    sViewsWithIds.put(R.id.tv_cancel, 13);
    sViewsWithIds.put(R.id.ivAiCutout, 14);
    sViewsWithIds.put(R.id.ivManualCutout, 15);
    sViewsWithIds.put(R.id.tvAiCutout, 16);
    sViewsWithIds.put(R.id.tvManualCutout, 17);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ToolsdkActivityIsPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 slots: the root at 0 plus the 17 ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private ToolsdkActivityIsPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 must hold a ManualCutOutView and slot 7 a RecyclerView; any type mismatch throws
    // ClassCastException during construction.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (com.melberix.toolssdk.image_selector.widget.ManualCutOutView) bindings[4], (android.widget.ImageView) bindings[5], (android.view.View) bindings[6], (androidx.recyclerview.widget.RecyclerView) bindings[7], (android.view.View) bindings[8], (android.view.View) bindings[9], (android.widget.ImageView) bindings[10], (android.view.View) bindings[11], (android.widget.ImageView) bindings[12], (android.widget.TextView) bindings[13], (android.widget.ImageView) bindings[14], (android.widget.ImageView) bindings[15], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[17]);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is no longer needed once mapping is done, so it is reset.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the single dirty bit and schedules a rebind, so a pass is pending from the start.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 1 is the only flag this binding uses.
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
    // This layout has no variable ids, so every call reports the variable as unhandled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is applied to the views; resetting the flag is what makes hasPendingBindings
      // return false.
      mDirtyFlags = 0;
    }
  }

  /**
   * All bits are set initially, which covers the window between the parent constructor returning
   * and invalidateAll running.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
