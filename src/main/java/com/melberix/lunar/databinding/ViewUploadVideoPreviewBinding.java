/*
 * Gives typed access to the seven views of the video preview layout, including a CMVideoView for
 * playback and a ConstraintLayout Group. Both static inflate methods pass
 * R.layout.view_upload_video_preview to ViewDataBinding.inflateInternal, which builds the concrete
 * subclass and hands each view to the protected constructor. The Group field lets callers change
 * several referenced views at once, for example their visibility. srPreviewUpload is typed only as
 * View.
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

public abstract class ViewUploadVideoPreviewBinding extends ViewDataBinding {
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
   * Receives the seven views in field order from the subclass and keeps each as a final reference.
   */
  protected ViewUploadVideoPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupControl, ImageView ivClose, View srPreviewUpload,
      FontTextView srPreviewUploadContent, ImageView srPreviewUploadIcon,
      CMVideoView srPreviewVideo, TextView tvRecordAgain) {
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
  public static ViewUploadVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which stays null unless one has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUploadVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout parameters and the returned view is
    // not added to it.
    return ViewDataBinding.<ViewUploadVideoPreviewBinding>inflateInternal(inflater, R.layout.view_upload_video_preview, root, attachToRoot, component);
  }
}
