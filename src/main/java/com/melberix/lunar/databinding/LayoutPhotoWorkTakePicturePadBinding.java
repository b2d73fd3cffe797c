/*
 * Declares the same fifteen view fields, with the same types and the same constructor parameter
 * order, as LayoutPhotoWorkTakePictureBinding. It is a separate type not related to that one by
 * inheritance, so code holding one cannot pass it where the other is expected. Each field is
 * public final and set once by the protected constructor, which first hands the binding component,
 * root and local field count to ViewDataBinding.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.cvcamerax.CvCameraxView;

import com.melberix.shapeableui.shape.CvShapeFrameLayout;
import com.melberix.shapeableui.shape.CvShapeImageView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class LayoutPhotoWorkTakePicturePadBinding extends ViewDataBinding {
  @NonNull
  public final CvCameraxView cvCamerax;

  /**
   * ivAlbum is a CvShapeFrameLayout container; ivAlbumImg is the separate image view.
   */
  @NonNull
  public final CvShapeFrameLayout ivAlbum;

  @NonNull
  public final CvShapeImageView ivAlbumImg;

  @NonNull
  public final CvShapeImageView ivBack;

  @NonNull
  public final CvShapeTextView ivCommitBg;

  @NonNull
  public final ImageView ivIcon1;

  @NonNull
  public final CvShapeImageView ivPreview;

  @NonNull
  public final CvShapeImageView ivTakePicture;

  @NonNull
  public final ProgressBar pbSubmitLoading;

  @NonNull
  public final LinearLayout permissionView;

  @NonNull
  public final CvShapeTextView tvEmpty;

  @NonNull
  public final CvShapeTextView tvGoSetting;

  @NonNull
  public final TextView tvPermissionDesc;

  @NonNull
  public final CvShapeTextView tvPreviewCount;

  @NonNull
  public final CvShapeTextView tvSubmit;

  /**
   * Arguments are taken positionally in alphabetical field order. Because runs of same-typed views
   * sit next to each other, a subclass that swaps two would still compile and bind the wrong view.
   */
  protected LayoutPhotoWorkTakePicturePadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CvCameraxView cvCamerax, CvShapeFrameLayout ivAlbum,
      CvShapeImageView ivAlbumImg, CvShapeImageView ivBack, CvShapeTextView ivCommitBg,
      ImageView ivIcon1, CvShapeImageView ivPreview, CvShapeImageView ivTakePicture,
      ProgressBar pbSubmitLoading, LinearLayout permissionView, CvShapeTextView tvEmpty,
      CvShapeTextView tvGoSetting, TextView tvPermissionDesc, CvShapeTextView tvPreviewCount,
      CvShapeTextView tvSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvCamerax = cvCamerax;
    this.ivAlbum = ivAlbum;
    this.ivAlbumImg = ivAlbumImg;
    this.ivBack = ivBack;
    this.ivCommitBg = ivCommitBg;
    this.ivIcon1 = ivIcon1;
    this.ivPreview = ivPreview;
    this.ivTakePicture = ivTakePicture;
    this.pbSubmitLoading = pbSubmitLoading;
    this.permissionView = permissionView;
    this.tvEmpty = tvEmpty;
    this.tvGoSetting = tvGoSetting;
    this.tvPermissionDesc = tvPermissionDesc;
    this.tvPreviewCount = tvPreviewCount;
    this.tvSubmit = tvSubmit;
  }
}
