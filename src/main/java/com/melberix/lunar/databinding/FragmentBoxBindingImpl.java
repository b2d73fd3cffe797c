/*
 * Creates the concrete box fragment binding by mapping thirteen ids under the root into array
 * slots and casting them into the parent's fields. The root itself, in slot 0, becomes boxRoot.
 * With no variables or observed fields, the only state is a dirty flag: the constructor and
 * invalidateAll set it, and executeBindings clears it.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.melberix.cv.imview.R;

public class FragmentBoxBindingImpl extends FragmentBoxBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // R here is the imported cn.melberix.cv.imview.R. Only line and loading resolve through it, and
    // every other id is qualified with the app's R.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.line, 1);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.cl_left, 2);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.view_bottom, 3);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.view_top, 4);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_expand, 5);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_submit, 6);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_video, 7);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_help, 8);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.space, 9);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.box_view, 10);
    sViewsWithIds.put(R.id.loading, 11);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.fullscreen_loading, 12);
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.load_error_view, 13);
  }

  private long mDirtyFlags;

  public FragmentBoxBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 slots are requested: slot 0 for the root plus thirteen ids in slots 1 to 13.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentBoxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // bindings[0], the root, is passed as boxRoot, so unlike a layout with an unnamed root no
    // private root field is needed. The other slots follow the parent's parameter order, for
    // example bindings[10] as boxView.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.melberix.boxtool.BoxMobileView) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (com.melberix.lunar.dialog.pop.CreationLoadingView) bindings[12], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[7], (androidx.constraintlayout.widget.Guideline) bindings[1], (com.melberix.lunar.dialog.pop.CreationLoadErrorView) bindings[13], (com.melberix.lunar.view.LoadView2) bindings[11], (androidx.legacy.widget.Space) bindings[9], (android.view.View) bindings[3], (android.view.View) bindings[4]);
    // Every bit is set here, and invalidateAll then narrows it to 0x1.
    this.mDirtyFlags = -1L;
    // The root's tag is cleared through boxRoot because that field already holds the root view.
    this.boxRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used, since no variable needs its own bit.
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
    // Returns true for any id and ignores the value, because nothing is declared to store.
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
        // Clearing the flag is all executeBindings does, and it is what makes hasPendingBindings
        // return false.
        mDirtyFlags = 0;
    }
  }
}
