/*
 * Binds the item_checkin layout: a ConstraintLayout holding an ImageView, two TextViews and two
 * plain views. Callers either inflate it, optionally with a parent, or bind a view that is already
 * inflated. bind resolves the five children in declaration order and either returns a complete
 * binding or throws a NullPointerException naming the first id it could not find.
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

public final class ItemCheckinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckinDay;

  /**
   * Typed as plain View, so any widget declared with left_connector passes the lookup.
   */
  @NonNull
  public final View leftConnector;

  @NonNull
  public final View rightConnector;

  @NonNull
  public final TextView tvCheckinCoin;

  @NonNull
  public final TextView tvDay;

  private ItemCheckinBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCheckinDay,
      @NonNull View leftConnector, @NonNull View rightConnector, @NonNull TextView tvCheckinCoin,
      @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.ivCheckinDay = ivCheckinDay;
    this.leftConnector = leftConnector;
    this.rightConnector = rightConnector;
    this.tvCheckinCoin = tvCheckinCoin;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToParent false gives the root layout params generated by parent
   * but leaves it unattached, which suits containers that add their children themselves.
   */
  @NonNull
  public static ItemCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root in both branches, never parent, so the fields always point
    // into this item's own tree.
    return bind(root);
  }

  @NonNull
  public static ItemCheckinBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_checkin_day;
      ImageView ivCheckinDay = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinDay == null) {
        break missingId;
      }

      id = R.id.left_connector;
      View leftConnector = ViewBindings.findChildViewById(rootView, id);
      if (leftConnector == null) {
        break missingId;
      }

      id = R.id.right_connector;
      View rightConnector = ViewBindings.findChildViewById(rootView, id);
      if (rightConnector == null) {
        break missingId;
      }

      id = R.id.tv_checkin_coin;
      TextView tvCheckinCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinCoin == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast throws ClassCastException if the layout's root is not
      // a ConstraintLayout.
      return new ItemCheckinBinding((ConstraintLayout) rootView, ivCheckinDay, leftConnector,
          rightConnector, tvCheckinCoin, tvDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
