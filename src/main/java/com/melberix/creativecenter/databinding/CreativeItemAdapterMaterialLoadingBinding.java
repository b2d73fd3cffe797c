/*
 * Declares the binding for the loading-state list item. It keeps final references to a notice
 * container, cloud download icon, Lottie loading view, retry icon and two texts. Its one bound
 * variable, a pad flag, arrives through setIsPad.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class CreativeItemAdapterMaterialLoadingBinding extends ViewDataBinding {
  public final ConstraintLayout clNotice;

  public final ImageView ivCloudDownload;

  public final LottieAnimationView ivLoading;

  public final ImageView ivRetry;

  public final TextView tvDownloadCloudCollect;

  public final TextView tvName;

  /**
   * Nullable; the implementation treats null as false, giving the smaller text.
   */
  protected Boolean mIsPad;

  protected CreativeItemAdapterMaterialLoadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clNotice, ImageView ivCloudDownload,
      LottieAnimationView ivLoading, ImageView ivRetry, TextView tvDownloadCloudCollect,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNotice = clNotice;
    this.ivCloudDownload = ivCloudDownload;
    this.ivLoading = ivLoading;
    this.ivRetry = ivRetry;
    this.tvDownloadCloudCollect = tvDownloadCloudCollect;
    this.tvName = tvName;
  }

  public abstract void setIsPad(Boolean isPad);
}
