/*
 * Gives typed access to the six views of the upload-file layout and creates a binding for that
 * layout. Both static inflate methods end in ViewDataBinding.inflateInternal with
 * R.layout.view_upload_file, which builds the concrete subclass. That subclass looks up each view
 * and passes it to the protected constructor, which keeps it in a final field for the life of the
 * binding.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;

public abstract class ViewUploadFileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNetworkError;

  @NonNull
  public final LottieAnimationView lavLoad;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContinueUpload;

  @NonNull
  public final TextView tvGoToWork;

  /**
   * Called once by the concrete subclass after it has found each view; the views arrive in the
   * same order as the fields and are stored as final references, so they cannot be replaced later.
   */
  protected ViewUploadFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNetworkError, LottieAnimationView lavLoad, ProgressBar pbProgress,
      TextView tvCancel, TextView tvContinueUpload, TextView tvGoToWork) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNetworkError = ivNetworkError;
    this.lavLoad = lavLoad;
    this.pbProgress = pbProgress;
    this.tvCancel = tvCancel;
    this.tvContinueUpload = tvContinueUpload;
    this.tvGoToWork = tvGoToWork;
  }

  @NonNull
  public static ViewUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered as the process-wide default through DataBindingUtil, which is
    // null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ViewUploadFileBinding>inflateInternal(inflater, R.layout.view_upload_file, root, attachToRoot, component);
  }
}
