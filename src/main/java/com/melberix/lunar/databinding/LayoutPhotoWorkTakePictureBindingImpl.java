/*
 * Builds the take-picture binding over an array of root views rather than a single root.
 * mapBindings scans all roots into a 15-slot array, and the private constructor uses roots[0] as
 * the binding's root. Slots 0–10 hold views that have no entry in the id map, with the camera view
 * at slot 0, while slots 11–14 come from sViewsWithIds. There are no variables, so a rebind only
 * clears mDirtyFlags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.cv.imview.R;

public class LayoutPhotoWorkTakePictureBindingImpl extends LayoutPhotoWorkTakePictureBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots start at 11 because slots 0–10 are already taken by views the constructor reads
    // without an id entry. Each number must match the index the constructor casts; for example, 14
    // becomes ivAlbumImg.
    sViewsWithIds.put(R.id.iv_icon_1, 11);
    sViewsWithIds.put(R.id.tv_permission_desc, 12);
    sViewsWithIds.put(R.id.tv_go_setting, 13);
    // This id uses the app's R class, while the others use the cn.melberix.cv.imview R import.
    sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_album_img, 14);
  }

  // standard code to initialize a data binding for a layout and its views

  public LayoutPhotoWorkTakePictureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
  }

  private LayoutPhotoWorkTakePictureBindingImpl(DataBindingComponent bindingComponent, View[]
      roots,
      Object[] bindings) {
    // roots[0] becomes the base root, while the full array still goes to setRootTag below.
    // bindings[0] is the camera view itself, not a container.
    super(bindingComponent, roots[0], 0
        ,(cn.melberix.cvcamerax.CvCameraxView) bindings[0]
        ,(com.melberix.shapeableui.shape.CvShapeFrameLayout) bindings[4]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[14]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[2]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[5]
        ,(android.widget.ImageView) bindings[11]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[9]
        ,(com.melberix.shapeableui.shape.CvShapeImageView) bindings[3]
        ,(android.widget.ProgressBar) bindings[7]
        ,(android.widget.LinearLayout) bindings[1]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[8]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[13]
        ,(android.widget.TextView) bindings[12]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[10]
        ,(com.melberix.shapeableui.shape.CvShapeTextView) bindings[6]
        );
    // Exactly the eleven views taken from slots 0–10 have their tags reset. The id-mapped views at
    // slots 11–14 are left untouched.
    this.cvCamerax.setTag(null);
    this.ivAlbum.setTag(null);
    this.ivBack.setTag(null);
    this.ivCommitBg.setTag(null);
    this.ivPreview.setTag(null);
    this.ivTakePicture.setTag(null);
    this.pbSubmitLoading.setTag(null);
    this.permissionView.setTag(null);
    this.tvEmpty.setTag(null);
    this.tvPreviewCount.setTag(null);
    this.tvSubmit.setTag(null);
    // The array overload records this binding on every root view, not only roots[0], so it can be
    // found from any of them.
    setRootTag(roots);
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
