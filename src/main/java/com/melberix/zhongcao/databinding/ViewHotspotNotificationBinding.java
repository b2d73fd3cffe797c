/*
 * Gives typed access to the views of the view_hotspot_notification layout: close and tip
 * ImageViews and content and to-open TextViews on a ConstraintLayout root. inflate creates the
 * tree and passes its root to bind, which looks up the four children by id and builds the binding
 * only if all exist, else throws naming the first one missing. Fields are final and set only by
 * the private constructor.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.zhongcao.R;

public final class ViewHotspotNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHotspotNotificationClose;

  @NonNull
  public final ImageView ivHotspotNotificationTip;

  @NonNull
  public final TextView tvHotspotNotificationContent;

  @NonNull
  public final TextView tvHotspotNotificationToOpen;

  private ViewHotspotNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHotspotNotificationClose, @NonNull ImageView ivHotspotNotificationTip,
      @NonNull TextView tvHotspotNotificationContent,
      @NonNull TextView tvHotspotNotificationToOpen) {
    this.rootView = rootView;
    this.ivHotspotNotificationClose = ivHotspotNotificationClose;
    this.ivHotspotNotificationTip = ivHotspotNotificationTip;
    this.tvHotspotNotificationContent = tvHotspotNotificationContent;
    this.tvHotspotNotificationToOpen = tvHotspotNotificationToOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater returns the layout root itself, with layout params from a
   * non-null parent; addView then attaches it if asked, and that branch needs parent to be
   * non-null.
   */
  @NonNull
  public static ViewHotspotNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hotspot_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHotspotNotificationBinding bind(@NonNull View rootView) {
    // id ends on the first failing lookup; if the layout lacked tv_hotspot_notification_to_open,
    // the three earlier checks pass and the message ends with
    // package:id/tv_hotspot_notification_to_open.
    int id;
    missingId: {
      id = R.id.iv_hotspot_notification_close;
      ImageView ivHotspotNotificationClose = ViewBindings.findChildViewById(rootView, id);
      if (ivHotspotNotificationClose == null) {
        break missingId;
      }

      id = R.id.iv_hotspot_notification_tip;
      ImageView ivHotspotNotificationTip = ViewBindings.findChildViewById(rootView, id);
      if (ivHotspotNotificationTip == null) {
        break missingId;
      }

      id = R.id.tv_hotspot_notification_content;
      TextView tvHotspotNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvHotspotNotificationContent == null) {
        break missingId;
      }

      id = R.id.tv_hotspot_notification_to_open;
      TextView tvHotspotNotificationToOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvHotspotNotificationToOpen == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewHotspotNotificationBinding((ConstraintLayout) rootView,
          ivHotspotNotificationClose, ivHotspotNotificationTip, tvHotspotNotificationContent,
          tvHotspotNotificationToOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
