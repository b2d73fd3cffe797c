/*
 * Holds typed references to the views of the box fragment layout, including a BoxMobileView,
 * loading and error overlays, action icons and layout helpers. The constructor only stores the
 * views a subclass passes in. The static bind overloads attach a binding to an inflated view
 * through the fragment_box layout id, and the short form uses the default component.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.melberix.boxtool.BoxMobileView;
import com.melberix.lunar.dialog.pop.CreationLoadErrorView;
import com.melberix.lunar.dialog.pop.CreationLoadingView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunarb2c.R;

public abstract class FragmentBoxBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout boxRoot;

  @NonNull
  public final BoxMobileView boxView;

  @NonNull
  public final ConstraintLayout clLeft;

  @NonNull
  public final CreationLoadingView fullscreenLoading;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivSubmit;

  @NonNull
  public final ImageView ivVideo;

  /**
   * line is a ConstraintLayout Guideline, a positioning helper that does not draw anything.
   */
  @NonNull
  public final Guideline line;

  @NonNull
  public final CreationLoadErrorView loadErrorView;

  @NonNull
  public final LoadView2 loading;

  /**
   * Space comes from androidx.legacy.widget, not from android.widget.
   */
  @NonNull
  public final Space space;

  /**
   * viewBottom and viewTop are typed only as View, so callers get no widget-specific methods on
   * them.
   */
  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * The order of these parameters fixes the order in which a subclass must pass the views.
   * Swapping two of the same type, such as two ImageViews, would compile but bind the wrong views.
   */
  protected FragmentBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout boxRoot, BoxMobileView boxView, ConstraintLayout clLeft,
      CreationLoadingView fullscreenLoading, ImageView ivExpand, ImageView ivHelp,
      ImageView ivSubmit, ImageView ivVideo, Guideline line, CreationLoadErrorView loadErrorView,
      LoadView2 loading, Space space, View viewBottom, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boxRoot = boxRoot;
    this.boxView = boxView;
    this.clLeft = clLeft;
    this.fullscreenLoading = fullscreenLoading;
    this.ivExpand = ivExpand;
    this.ivHelp = ivHelp;
    this.ivSubmit = ivSubmit;
    this.ivVideo = ivVideo;
    this.line = line;
    this.loadErrorView = loadErrorView;
    this.loading = loading;
    this.space = space;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @NonNull
  public static FragmentBoxBinding bind(@NonNull View view) {
    // Delegates to the two-argument form with DataBindingUtil's default component, which may be
    // null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBoxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding's bind mapping the fragment_box layout to a subclass of
    // this type.
    return (FragmentBoxBinding)bind(component, view, R.layout.fragment_box);
  }
}
