package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.FrameImageView;

/**
 * Exposes the four views of the waiting screen. The layout has no bindable variables, so this type
 * only gives access to views.
 */
public abstract class CreativeRnWaitingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDownloadCloudBack;

  @NonNull
  public final FrameImageView ivLoading;

  @NonNull
  public final TextView tvDownloadCloudRetry;

  @NonNull
  public final TextView tvGoToWork;

  /**
   * The views must be passed in field order, which is not the order of their binding slots.
   */
  protected CreativeRnWaitingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivDownloadCloudBack, FrameImageView ivLoading,
      TextView tvDownloadCloudRetry, TextView tvGoToWork) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDownloadCloudBack = ivDownloadCloudBack;
    this.ivLoading = ivLoading;
    this.tvDownloadCloudRetry = tvDownloadCloudRetry;
    this.tvGoToWork = tvGoToWork;
  }
}
