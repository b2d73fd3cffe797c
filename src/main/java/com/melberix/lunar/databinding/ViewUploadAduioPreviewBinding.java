/*
 * Provides typed references to the seven views of the upload preview layout, among them a
 * CMVideoView, a ConstraintLayout Group and a plain View. The protected constructor stores what a
 * subclass passes. The static inflate methods build a binding from the view_upload_aduio_preview
 * layout resource, and the three-argument one adds the default component.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.melberix.mediaplayer.core.player.CMVideoView;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public abstract class ViewUploadAduioPreviewBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group draws nothing itself; it applies settings such as visibility to the
   * views it references.
   */
  @NonNull
  public final Group groupControl;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View srPreviewUpload;

  @NonNull
  public final FontTextView srPreviewUploadContent;

  @NonNull
  public final ImageView srPreviewUploadIcon;

  @NonNull
  public final CMVideoView srPreviewVideo;

  @NonNull
  public final TextView tvRecordAgain;

  /**
   * Arguments are taken in alphabetical field order; the two ImageViews could be swapped without a
   * compile error.
   */
  protected ViewUploadAduioPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupControl, ImageView ivClose, View srPreviewUpload,
      FontTextView srPreviewUploadContent, ImageView srPreviewUploadIcon, CMVideoView srPreviewVideo,
      TextView tvRecordAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupControl = groupControl;
    this.ivClose = ivClose;
    this.srPreviewUpload = srPreviewUpload;
    this.srPreviewUploadContent = srPreviewUploadContent;
    this.srPreviewUploadIcon = srPreviewUploadIcon;
    this.srPreviewVideo = srPreviewVideo;
    this.tvRecordAgain = tvRecordAgain;
  }

  @NonNull
  public static ViewUploadAduioPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUploadAduioPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding registered for this resource.
    return ViewDataBinding.<ViewUploadAduioPreviewBinding>inflateInternal(inflater, R.layout.view_upload_aduio_preview, root, attachToRoot, component);
  }


}
