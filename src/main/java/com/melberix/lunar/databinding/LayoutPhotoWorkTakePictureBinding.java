/*
 * Holds typed references to fifteen views of the photo-work take-picture screen: a CvCameraxView,
 * album and preview images, capture and submit controls, a submit progress bar, and a permission
 * panel with its description and settings button. Each view is a public final field that the
 * protected constructor assigns once, after passing the binding component, root and local field
 * count to ViewDataBinding.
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

public abstract class LayoutPhotoWorkTakePictureBinding extends ViewDataBinding {
  @NonNull
  public final CvCameraxView cvCamerax;

  @NonNull
  public final CvShapeFrameLayout ivAlbum;

  @NonNull
  public final CvShapeImageView ivAlbumImg;

  @NonNull
  public final CvShapeImageView ivBack;

  /**
   * ivCommitBg is typed as a CvShapeTextView, so it exposes text-view methods rather than
   * image-view ones.
   */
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
   * Parameters follow the alphabetical order of the fields. Runs of CvShapeTextView and
   * CvShapeImageView parameters sit next to each other, so a positional swap by a subclass would
   * compile and bind the wrong view.
   */
  protected LayoutPhotoWorkTakePictureBinding(Object _bindingComponent, View _root,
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
