/*
 * Inflates the cs_photo_work_non_new_user_guide_view layout. The binding has no public view
 * fields, so callers reach its content only through getRoot().
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public abstract class CsPhotoWorkNonNewUserGuideViewBinding extends ViewDataBinding {
  /**
   * No view parameters: the layout gives the binding no views to expose.
   */
  protected CsPhotoWorkNonNewUserGuideViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Uses DataBindingUtil's default component, which may be null.
   */
  @NonNull
  public static CsPhotoWorkNonNewUserGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both overloads end here. root supplies layout params, and the view is attached to it only when
   * attachToRoot is true.
   */
  @NonNull
  @Deprecated
  public static CsPhotoWorkNonNewUserGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CsPhotoWorkNonNewUserGuideViewBinding>inflateInternal(inflater, R.layout.cs_photo_work_non_new_user_guide_view, root, attachToRoot, component);
  }
}
