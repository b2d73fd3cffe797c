/*
 * Exposes the views of the creation-loading error screen as final fields: the retry button, the
 * back and error icons, the message text and their containers. It also inflates that layout
 * through the binding base class. The three-argument inflate delegates to the four-argument one,
 * passing the default component, which then inflates load_creation_error and returns the binding
 * created for it.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public abstract class LoadCreationErrorBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView btnRetry;

  @NonNull
  public final ImageView ivLoadingBack;

  @NonNull
  public final ImageView ivLoadingError;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llLoadingError;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FontTextView tvLoadingError;

  /**
   * Receives the views already cast by the subclass and only stores them. _localFieldCount tells
   * the base class how many observable fields are tracked.
   */
  protected LoadCreationErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView btnRetry, ImageView ivLoadingBack, ImageView ivLoadingError,
      LinearLayout linearLayout2, LinearLayout llLoadingError, ConstraintLayout root,
      FontTextView tvLoadingError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRetry = btnRetry;
    this.ivLoadingBack = ivLoadingBack;
    this.ivLoadingError = ivLoadingError;
    this.linearLayout2 = linearLayout2;
    this.llLoadingError = llLoadingError;
    this.root = root;
    this.tvLoadingError = tvLoadingError;
  }

  @NonNull
  public static LoadCreationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through unchanged. When it is false, root only supplies layout
    // parameters for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoadCreationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument types the result. The layout resource fixes which concrete
    // binding is built, so the cast cannot go to the wrong layout.
    return ViewDataBinding.<LoadCreationErrorBinding>inflateInternal(inflater, R.layout.load_creation_error, root, attachToRoot, component);
  }
}
