/*
 * Gives typed access to the four views of the upload guide layout, which are two images and two
 * text views. Callers create it through either static inflate method. Both go through
 * ViewDataBinding.inflateInternal with R.layout.view_upload_file_guide, which builds the concrete
 * subclass and passes the views to the protected constructor.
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

import com.melberix.lunarb2c.R;

public abstract class ViewUploadFileGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivGuideBg;

  @NonNull
  public final ImageView ivGuideHead;

  @NonNull
  public final TextView tvGuideTip;

  @NonNull
  public final TextView tvNextstep;

  /**
   * The subclass supplies the views in field order, and each is kept as a final reference that the
   * binding holds until it is discarded.
   */
  protected ViewUploadFileGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGuideBg, ImageView ivGuideHead, TextView tvGuideTip, TextView tvNextstep) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGuideBg = ivGuideBg;
    this.ivGuideHead = ivGuideHead;
    this.tvGuideTip = tvGuideTip;
    this.tvNextstep = tvNextstep;
  }

  @NonNull
  public static ViewUploadFileGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUploadFileGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewUploadFileGuideBinding>inflateInternal(inflater, R.layout.view_upload_file_guide, root, attachToRoot, component);
  }
}
