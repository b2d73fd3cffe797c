/*
 * Gives typed access to the six views of the picture preview layout, including a CvPhotoView for
 * the image and a FontTextView for the upload content. The static inflate methods feed
 * R.layout.view_upload_picture_preview to ViewDataBinding.inflateInternal, which creates the
 * concrete subclass that fills the fields through the protected constructor. srPreviewUpload is
 * typed only as View, so callers get just View methods on it unless they cast it.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.melberix.ui.photoview.CvPhotoView;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public abstract class ViewUploadPicturePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CvPhotoView ivPreviewImg;

  @NonNull
  public final View srPreviewUpload;

  @NonNull
  public final FontTextView srPreviewUploadContent;

  @NonNull
  public final ImageView srPreviewUploadIcon;

  @NonNull
  public final TextView tvTakePictureAgain;

  /**
   * The subclass passes the six views in field order, and each is stored once in a final field.
   */
  protected ViewUploadPicturePreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, CvPhotoView ivPreviewImg, View srPreviewUpload,
      FontTextView srPreviewUploadContent, ImageView srPreviewUploadIcon, TextView tvTakePictureAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivPreviewImg = ivPreviewImg;
    this.srPreviewUpload = srPreviewUpload;
    this.srPreviewUploadContent = srPreviewUploadContent;
    this.srPreviewUploadIcon = srPreviewUploadIcon;
    this.tvTakePictureAgain = tvTakePictureAgain;
  }

  @NonNull
  public static ViewUploadPicturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component held by DataBindingUtil, which is null unless one was
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUploadPicturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view joins root or only takes its layout
    // parameters.
    return ViewDataBinding.<ViewUploadPicturePreviewBinding>inflateInternal(inflater, R.layout.view_upload_picture_preview, root, attachToRoot, component);
  }
}
