/*
 * Builds the permission-item binding from an inflated root. mapBindings walks the view tree and
 * fills a six-slot array: slot 0 holds the root and slots 1–5 hold the ids listed in
 * sViewsWithIds. The private constructor then casts each slot into the matching base-class field.
 * The layout has no variables or observed fields, so a rebind only clears mDirtyFlags and sets no
 * view values.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class ItemRunCheckPermissionBindingImpl extends ItemRunCheckPermissionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each value is the array slot where mapBindings stores the view with that id. The constructor
    // reads bindings[1] as key, bindings[4] as ivIcon and so on, so a number changed here must
    // change there too, or the cast fails.
    sViewsWithIds.put(R.id.key, 1);
    sViewsWithIds.put(R.id.tv_tips, 2);
    sViewsWithIds.put(R.id.value, 3);
    // This id comes from the cn.melberix.cv.imview R class, while the other four come from the
    // app's own R class.
    sViewsWithIds.put(cn.melberix.cv.imview.R.id.iv_icon, 4);
    sViewsWithIds.put(R.id.tv_open, 5);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // standard code to initialize a data binding for a layout and its views

  public ItemRunCheckPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the array length: the root at slot 0 plus the five mapped ids, whose largest slot is 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemRunCheckPermissionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[4]
        ,(com.melberix.lunar.view.FontTextView) bindings[1]
        ,(com.melberix.lunar.view.FontTextView) bindings[5]
        ,(android.widget.TextView) bindings[2]
        ,(com.melberix.lunar.view.FontTextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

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
