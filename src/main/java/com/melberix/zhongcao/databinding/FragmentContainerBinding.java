/*
 * Binds the fragment_container layout to typed fields: a ConstraintLayout root holding a
 * ViewPager, a SlidingTabLayoutWithIcon, share and notification icons with an indicator view, a
 * ZCHotspotNotificationView, two Space views and a Guideline. The inflate overloads inflate the
 * layout and hand its root to bind. bind looks up all ten children in declaration order and builds
 * the binding only once each is found; the first absent id ends the search and goes into the
 * exception message. Fields are final, so the references never change after construction.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melberix.tablayout.SlidingTabLayoutWithIcon;
import com.melberix.zhongcao.R;
import com.melberix.zhongcao.view.ZCHotspotNotificationView;

public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flNotification;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final Guideline lineBottom;

  @NonNull
  public final View notificationIndicator;

  @NonNull
  public final SlidingTabLayoutWithIcon tabLayout;

  @NonNull
  public final Space tabSpace;

  @NonNull
  public final Space topArea;

  @NonNull
  public final ZCHotspotNotificationView viewHotspotNotification;

  @NonNull
  public final ViewPager viewpager;

  private FragmentContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flNotification, @NonNull ImageView ivNotification,
      @NonNull ImageView ivShare, @NonNull Guideline lineBottom,
      @NonNull View notificationIndicator, @NonNull SlidingTabLayoutWithIcon tabLayout,
      @NonNull Space tabSpace, @NonNull Space topArea,
      @NonNull ZCHotspotNotificationView viewHotspotNotification, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.flNotification = flNotification;
    this.ivNotification = ivNotification;
    this.ivShare = ivShare;
    this.lineBottom = lineBottom;
    this.notificationIndicator = notificationIndicator;
    this.tabLayout = tabLayout;
    this.tabSpace = tabSpace;
    this.topArea = topArea;
    this.viewHotspotNotification = viewHotspotNotification;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for callers that attach the view themselves: there is no parent, so the root gets
    // no layout params from one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given even when not attaching so that the root's layout_* attributes resolve
    // against it. With attachToParent true and parent null, addView below throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // The lookups run in a fixed order, so a layout missing both iv_share and tab_layout reports
    // iv_share, the earlier one.
    missingId: {
      id = R.id.fl_notification;
      FrameLayout flNotification = ViewBindings.findChildViewById(rootView, id);
      if (flNotification == null) {
        break missingId;
      }

      id = R.id.iv_notification;
      ImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      Guideline lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.notification_indicator;
      // Declared as plain View, so any widget type with this id satisfies the lookup.
      View notificationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (notificationIndicator == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      SlidingTabLayoutWithIcon tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_space;
      Space tabSpace = ViewBindings.findChildViewById(rootView, id);
      if (tabSpace == null) {
        break missingId;
      }

      id = R.id.topArea;
      Space topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.view_hotspot_notification;
      ZCHotspotNotificationView viewHotspotNotification = ViewBindings.findChildViewById(rootView, id);
      if (viewHotspotNotification == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast to ConstraintLayout throws
      // ClassCastException if the layout's root is of another type.
      return new FragmentContainerBinding((ConstraintLayout) rootView, flNotification,
          ivNotification, ivShare, lineBottom, notificationIndicator, tabLayout, tabSpace, topArea,
          viewHotspotNotification, viewpager);
    }
    // getResourceName yields the full package:type/entry name, so a missing viewpager produces a
    // message ending in id/viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
