/*
 * Builds the photo-work comment binding from an inflated root. mapBindings fills a 21-slot array,
 * with slot 0 holding the root ConstraintLayout and slots 1–20 holding the views whose ids appear
 * in sViewsWithIds. The private constructor casts those slots into the base class's twenty fields.
 * The layout declares no variables or observed fields, so mDirtyFlags only records whether a
 * rebind is pending, and executeBindings just clears it.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class LayoutPhotoWorkCommentBindingImpl extends LayoutPhotoWorkCommentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The numbers are array slots, not field positions: the constructor reads bindings[10] as
    // clComment first and bindings[1] as clImageHost second. Each number here must therefore agree
    // with the index cast in the constructor.
    sViewsWithIds.put(R.id.cl_image_host, 1);
    sViewsWithIds.put(R.id.cl_image_host1, 2);
    sViewsWithIds.put(R.id.iv_image1, 3);
    sViewsWithIds.put(R.id.cl_image_host2, 4);
    sViewsWithIds.put(R.id.iv_image2, 5);
    sViewsWithIds.put(R.id.cl_image_host3, 6);
    sViewsWithIds.put(R.id.iv_image3, 7);
    sViewsWithIds.put(R.id.cl_image_host4, 8);
    sViewsWithIds.put(R.id.cl_right_content, 9);
    sViewsWithIds.put(R.id.cl_comment, 10);
    sViewsWithIds.put(R.id.sv_comment, 11);
    sViewsWithIds.put(R.id.tv_comment, 12);
    sViewsWithIds.put(R.id.tv_teacher_name, 13);
    sViewsWithIds.put(R.id.cl_teacher, 14);
    sViewsWithIds.put(R.id.iv_teacher, 15);
    sViewsWithIds.put(R.id.tv_retake, 16);
    sViewsWithIds.put(R.id.tv_continue, 17);
    sViewsWithIds.put(R.id.iv_back, 18);
    sViewsWithIds.put(R.id.cl_miaocode, 19);
    sViewsWithIds.put(R.id.tv_miaocode, 20);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // standard code to initialize a data binding for a layout and its views

  public LayoutPhotoWorkCommentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 21 is root slot 0 plus the twenty mapped ids, whose highest slot is 20.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private LayoutPhotoWorkCommentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 is the local field count; nothing is observed, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[10]
        ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[2]
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[4]
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[6]
        ,(android.view.View) bindings[8]
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[19]
        ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        ,(com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[14]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[18]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[3]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[5]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[7]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[15]
        ,(android.widget.ScrollView) bindings[11]
        ,(com.melberix.lunar.view.FontTextView) bindings[12]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[17]
        ,(com.melberix.lunar.view.FontTextView) bindings[20]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[16]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[13]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is reset to null once mapping is done. setRootTag then stores this binding on
    // the root so DataBindingUtil can find it from that view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidateAll sets mDirtyFlags to 1 and requests a rebind. hasPendingBindings therefore
    // reports true until executeBindings runs and zeroes the flags.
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
