/*
 * Holds typed references to the screen-record preview views as final fields: the loading overlay
 * and its background, the video player, and the top bar with its close and upload controls. No
 * binding variables are declared, so the fields are only read by code that drives these views
 * directly.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.mediaplayer.core.player.CMVideoView;

import com.melberix.lunar.view.FontTextView;

public abstract class ScreenRecordActivityBinding extends ViewDataBinding {
  @NonNull
  public final View srLoadingWrap;

  @NonNull
  public final ImageView srPreviewClose;

  @NonNull
  public final View srPreviewTopBg;

  @NonNull
  public final View srPreviewUpload;

  @NonNull
  public final FontTextView srPreviewUploadContent;

  @NonNull
  public final ImageView srPreviewUploadIcon;

  @NonNull
  public final CMVideoView srPreviewVideo;

  @NonNull
  public final View srloadingWrapBg;

  /**
   * Only stores the views. Several of them are typed as plain View, so callers get no
   * widget-specific methods without a cast.
   */
  protected ScreenRecordActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View srLoadingWrap, ImageView srPreviewClose, View srPreviewTopBg, View srPreviewUpload,
      FontTextView srPreviewUploadContent, ImageView srPreviewUploadIcon, CMVideoView srPreviewVideo,
      View srloadingWrapBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.srLoadingWrap = srLoadingWrap;
    this.srPreviewClose = srPreviewClose;
    this.srPreviewTopBg = srPreviewTopBg;
    this.srPreviewUpload = srPreviewUpload;
    this.srPreviewUploadContent = srPreviewUploadContent;
    this.srPreviewUploadIcon = srPreviewUploadIcon;
    this.srPreviewVideo = srPreviewVideo;
    this.srloadingWrapBg = srloadingWrapBg;
  }
}
