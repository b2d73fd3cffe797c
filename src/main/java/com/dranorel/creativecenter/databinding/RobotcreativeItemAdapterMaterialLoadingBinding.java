/*
 * Abstract binding for the material loading row. It exposes six views as public final fields and
 * one isPad variable, while the Impl subclass supplies the views from mapBindings and implements
 * setIsPad.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class RobotcreativeItemAdapterMaterialLoadingBinding extends ViewDataBinding {
  public final ConstraintLayout clNotice;

  public final ImageView ivCloudDownload;

  public final LottieAnimationView ivLoading;

  public final ImageView ivRetry;

  public final TextView tvDownloadCloudCollect;

  public final TextView tvName;

  /**
   * Written only through setIsPad; the Impl treats null as false when it binds.
   */
  protected Boolean mIsPad;

  /**
   * The view arguments arrive in this fixed order from the subclass, which must pass them from the
   * matching bindings slots; _localFieldCount is the number of observable fields watched.
   */
  protected RobotcreativeItemAdapterMaterialLoadingBinding(Object _bindingComponent, View _root,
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

  /**
   * Implementations store the value, mark it dirty and request a rebind.
   */
  public abstract void setIsPad(Boolean isPad);
}
