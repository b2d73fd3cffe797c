/*
 * Finds the camera screen's views in an inflated root and hands them to the abstract binding.
 * sViewsWithIds maps each layout id to a slot number. mapBindings fills an array by those slots,
 * with the root in slot 0, and the private constructor casts each slot into the parent's matching
 * parameter. Nothing here reads a bound variable or expression, so mDirtyFlags only records
 * whether a rebind is pending: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reports it.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

@SuppressWarnings("unchecked")
public class ActivityBcmPhotoCodingBindingImpl extends ActivityBcmPhotoCodingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Layout id to array slot, using slots 1 to 14. Adding a view needs a new slot here, a larger
   * size in the mapBindings call and a matching cast in the constructor.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.preview_view, 1);
    sViewsWithIds.put(R.id.reference, 2);
    sViewsWithIds.put(R.id.crop_photo, 3);
    sViewsWithIds.put(R.id.hint_view, 4);
    sViewsWithIds.put(R.id.bg_view, 5);
    sViewsWithIds.put(R.id.hint_img, 6);
    sViewsWithIds.put(R.id.control_view, 7);
    sViewsWithIds.put(R.id.take_photo, 8);
    sViewsWithIds.put(R.id.click_view1, 9);
    sViewsWithIds.put(R.id.click_view1_icon, 10);
    sViewsWithIds.put(R.id.click_view1_content, 11);
    sViewsWithIds.put(R.id.click_view2, 12);
    sViewsWithIds.put(R.id.click_view2_icon, 13);
    sViewsWithIds.put(R.id.click_view2_content, 14);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityBcmPhotoCodingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size is 15: root slot 0 plus the 14 mapped slots. It must be greater than the
    // highest slot number, or mapBindings has no room for that view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityBcmPhotoCodingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[9]
        , (com.melberix.lunar.view.FontTextView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.view.View) bindings[12]
        , (com.melberix.lunar.view.FontTextView) bindings[14]
        , (android.widget.ImageView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (com.melberix.lunar.photocoding.view.CropImageView) bindings[3]
        , (android.widget.ImageView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.camera.view.PreviewView) bindings[1]
        , (android.view.View) bindings[2]
        , (android.widget.ImageView) bindings[8]
        );
    // The root has no public field in the parent, so it is kept here, cast from slot 0.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so the binding can later be looked up from that view.
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used, and any nonzero value counts as pending.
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
      // Any variable id is reported as set, and the value is not stored.
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never schedules a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There are no expressions to apply to views, so clearing the flags is the whole rebind.
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set. The constructor's invalidateAll replaces this with 1, because field
   * initialisers run right after super() and before the rest of the constructor body.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
