/*
 * Holds a LottieAnimationView and a FontTextView from one layout and offers static inflate methods
 * that create the binding from a LayoutInflater. The three-argument form adds the default binding
 * component and delegates to the deprecated overload, which hands the layout resource to
 * inflateInternal to build the concrete binding.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public abstract class ViewLoadTransitionPageBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lvLoading;
  @NonNull
  public final FontTextView tvStepTips;

  protected ViewLoadTransitionPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lvLoading, FontTextView tvStepTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lvLoading = lvLoading;
    this.tvStepTips = tvStepTips;
  }

  @NonNull
  public static ViewLoadTransitionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, and the overload accepts that because its component
    // parameter is @Nullable.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoadTransitionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewLoadTransitionPageBinding>inflateInternal(inflater, R.layout.view_load_transition_page, root, attachToRoot, component);
  }
}
