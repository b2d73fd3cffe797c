/*
 * Exposes the single ivBg image view of layout_bg_view and offers static factories that inflate
 * that layout into a binding. The three-argument inflate supplies DataBindingUtil's default
 * component and delegates to the four-argument form, which hands the layout id to
 * ViewDataBinding.inflateInternal.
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
import com.melberix.shapeableui.shape.CvShapeImageView;

public abstract class LayoutBgViewBinding extends ViewDataBinding {
  @NonNull
  public final CvShapeImageView ivBg;

  protected LayoutBgViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CvShapeImageView ivBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
  }

  @NonNull
  public static LayoutBgViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true, the inflated view is added to root;
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBgViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutBgViewBinding>inflateInternal(inflater, R.layout.layout_bg_view, root, attachToRoot, component);
  }
}
