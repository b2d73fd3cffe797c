/*
 * Exposes the twelve views of a scrolling list screen as non-null final fields. The screen has a
 * coordinator layout with a collapsing app bar and header image, a SmartRefreshLayout with a
 * custom refresh header, a load-more RecyclerView, a loading view, a title and a back image. The
 * constructor only stores the views a subclass passes in. ssPageWrap is the layout's root view.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView;
import com.melberix.lunar.view.coordinaterecylerView.UiRefreshHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityHomeWorkBinding extends ViewDataBinding {
  /**
   * Its id comes from a different module's R class than the others; see the id mapping in the
   * subclass.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final AppBarLayout ssAppBar;

  @NonNull
  public final CollapsingToolbarLayout ssCollapsingToolbar;

  @NonNull
  public final CoordinatorLayout ssCoordinatorLayout;

  @NonNull
  public final ImageView ssHeadBg;

  /**
   * The root FrameLayout, exposed as a public field.
   */
  @NonNull
  public final FrameLayout ssPageWrap;

  @NonNull
  public final ConstraintLayout ssWrap;

  @NonNull
  public final LoadMoreRecyclerView uiContent;

  @NonNull
  public final UiRefreshHeader uiHeader;

  @NonNull
  public final LoadView2 uiLoadView;

  /**
   * Pull-to-refresh container, in slot 1. It is the first view under the root in the id mapping.
   */
  @NonNull
  public final SmartRefreshLayout uiRefresh;

  @NonNull
  public final FontTextView uiTitle;

  /**
   * Parameters are positional and must keep the order in which the subclass casts the bindings
   * array. back and ssHeadBg are both ImageViews, so swapping them would compile without error.
   */
  protected ActivityHomeWorkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, AppBarLayout ssAppBar, CollapsingToolbarLayout ssCollapsingToolbar,
      CoordinatorLayout ssCoordinatorLayout, ImageView ssHeadBg, FrameLayout ssPageWrap,
      ConstraintLayout ssWrap, LoadMoreRecyclerView uiContent, UiRefreshHeader uiHeader,
      LoadView2 uiLoadView, SmartRefreshLayout uiRefresh, FontTextView uiTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.ssAppBar = ssAppBar;
    this.ssCollapsingToolbar = ssCollapsingToolbar;
    this.ssCoordinatorLayout = ssCoordinatorLayout;
    this.ssHeadBg = ssHeadBg;
    this.ssPageWrap = ssPageWrap;
    this.ssWrap = ssWrap;
    this.uiContent = uiContent;
    this.uiHeader = uiHeader;
    this.uiLoadView = uiLoadView;
    this.uiRefresh = uiRefresh;
    this.uiTitle = uiTitle;
  }
}
