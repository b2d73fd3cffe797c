/*
 * Declares final references to two ImageViews, ivPlay and ivStop, and a CircleProgressView, all
 * set once by the protected constructor.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CircleProgressView;

public abstract class ViewPlayMusicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPlay;
  @NonNull
  public final ImageView ivStop;
  @NonNull
  public final CircleProgressView progress;

  protected ViewPlayMusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPlay, ImageView ivStop, CircleProgressView progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlay = ivPlay;
    this.ivStop = ivStop;
    this.progress = progress;
  }
}
