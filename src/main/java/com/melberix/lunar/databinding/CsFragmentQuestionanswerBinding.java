/*
 * Inflates the cs_fragment_questionanswer layout and returns a binding with three views: a
 * FrameLayout content container, a menu image and a LoadView2 loading view. The short inflate
 * passes the default component to the longer one, which does the inflation. The constructor only
 * stores the views it is given.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.LoadView2;
import com.melberix.lunarb2c.R;

public abstract class CsFragmentQuestionanswerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivShowMenu;

  /**
   * Custom loading view, held in the same binding as the content container.
   */
  @NonNull
  public final LoadView2 loading;

  /**
   * flContent, ivShowMenu and loading are stored in the order given, so callers must pass them in
   * that order.
   */
  protected CsFragmentQuestionanswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flContent, ImageView ivShowMenu, LoadView2 loading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.ivShowMenu = ivShowMenu;
    this.loading = loading;
  }

  /**
   * Passes DataBindingUtil's default component, which may be null.
   */
  @NonNull
  public static CsFragmentQuestionanswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both overloads end here. root supplies layout params, and the view is added to root only if
   * attachToRoot is true.
   */
  @NonNull
  @Deprecated
  public static CsFragmentQuestionanswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CsFragmentQuestionanswerBinding>inflateInternal(inflater, R.layout.cs_fragment_questionanswer, root, attachToRoot, component);
  }
}
