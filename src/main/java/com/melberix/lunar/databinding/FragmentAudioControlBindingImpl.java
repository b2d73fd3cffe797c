/*
 * Builds the concrete audio control binding by looking up twelve views under the root and handing
 * them to the abstract parent's fields. There are no variables, so binding work reduces to a dirty
 * flag. The constructor sets that flag, invalidateAll resets it to one bit and requests a rebind,
 * and executeBindings clears it.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melberix.lunarb2c.R;

public class FragmentAudioControlBindingImpl extends FragmentAudioControlBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The root takes slot 0 and these twelve ids take slots 1 to 12, which gives the array size of
    // 13 used below.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iv_bg, 1);
    sViewsWithIds.put(R.id.cl_bottom_bg, 2);
    sViewsWithIds.put(R.id.iv_back, 3);
    // iv_recording, iv_record and tv_time are resolved from cn.melberix.cv.imview.R, and the other
    // ids come from the app's R.
    sViewsWithIds.put(cn.melberix.cv.imview.R.id.iv_recording, 4);
    sViewsWithIds.put(cn.melberix.cv.imview.R.id.iv_record, 5);
    sViewsWithIds.put(R.id.iv_record_loading, 6);
    sViewsWithIds.put(R.id.pr_record_loading, 7);
    sViewsWithIds.put(cn.melberix.cv.imview.R.id.tv_time, 8);
    sViewsWithIds.put(R.id.la_left, 9);
    sViewsWithIds.put(R.id.la_right, 10);
    sViewsWithIds.put(R.id.cl_bottom_bg_left, 11);
    sViewsWithIds.put(R.id.cl_bottom_bg_right, 12);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  private long mDirtyFlags;

  public FragmentAudioControlBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentAudioControlBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order. For example, clBottomBg
    // receives bindings[2], while ivBg at slot 1 is only the fifth view passed.
    super(bindingComponent, root, 0, (com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[2], (com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[11], (com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[12], (com.melberix.shapeableui.shape.CvShapeImageView) bindings[3], (com.melberix.shapeableui.shape.CvShapeImageView) bindings[1], (com.airbnb.lottie.LottieAnimationView) bindings[5], (com.melberix.shapeableui.shape.CvShapeImageView) bindings[6], (com.melberix.shapeableui.shape.CvShapeImageView) bindings[4], (com.airbnb.lottie.LottieAnimationView) bindings[9], (com.airbnb.lottie.LottieAnimationView) bindings[10], (android.widget.ProgressBar) bindings[7], (com.melberix.shapeableui.shape.CvShapeTextView) bindings[8]);
    // -1L sets every bit, and invalidateAll at the end of the constructor narrows it to 0x1.
    this.mDirtyFlags = -1L;
    // The root ConstraintLayout in slot 0 has no public field, so it is kept privately here.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag this binding uses.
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
    // Accepts any id and discards the value, because the layout defines no variables.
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
        // No expressions exist, so running bindings only clears the pending state.
        mDirtyFlags = 0;
    }
  }
}
