/*
 * Inflates the cs_fragment_photo_work layout and returns its binding, which exposes the layout's
 * ConstraintLayout as clPhotoWorkRoot. Callers use the three-argument inflate, which passes the
 * default component to the four-argument form.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public abstract class CsFragmentPhotoWorkBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clPhotoWorkRoot;

  /**
   * The constructor stores the view it is given, with no lookup of its own.
   */
  protected CsFragmentPhotoWorkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clPhotoWorkRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clPhotoWorkRoot = clPhotoWorkRoot;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil, which is null unless the app has
   * set one.
   */
  @NonNull
  public static CsFragmentPhotoWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both overloads end here. Per LayoutInflater rules, root supplies layout params, and the new
   * view is added to root only when attachToRoot is true.
   */
  @NonNull
  @Deprecated
  public static CsFragmentPhotoWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CsFragmentPhotoWorkBinding>inflateInternal(inflater, R.layout.cs_fragment_photo_work, root, attachToRoot, component);
  }
}
