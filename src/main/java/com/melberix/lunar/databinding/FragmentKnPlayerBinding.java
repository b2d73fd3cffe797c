/*
 * Holds typed references to the views of a player screen: a KNPlayerControlView, a ToolsWebView2
 * content area, a FrameLayout play cover, back and play ImageViews, a LoadView2 and the
 * ConstraintLayout root. bind looks the children up in a fixed order and returns the filled
 * wrapper, or throws a NullPointerException naming the first ID it could not resolve. root and
 * rootView end up as one object.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.lunar.view.KNPlayerControlView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunarb2c.R;
import com.melberix.toolssdk.evolving.web.ToolsWebView2;

public final class FragmentKnPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final KNPlayerControlView cvPlayer;

  @NonNull
  public final ToolsWebView2 flContent;

  @NonNull
  public final FrameLayout flPlayCover;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LoadView2 loading;

  @NonNull
  public final ConstraintLayout root;

  public FragmentKnPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull KNPlayerControlView cvPlayer, @NonNull ToolsWebView2 flContent,
      @NonNull FrameLayout flPlayCover, @NonNull ImageView ivBack, @NonNull ImageView ivPlay,
      @NonNull LoadView2 loading, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.cvPlayer = cvPlayer;
    this.flContent = flContent;
    this.flPlayCover = flPlayCover;
    this.ivBack = ivBack;
    this.ivPlay = ivPlay;
    this.loading = loading;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it holds the ID that failed; if both
    // ivBack and iv_play were absent, only ivBack is reported because the search stops at the
    // first miss.
    missingId: {
      id = R.id.cv_player;
      KNPlayerControlView cvPlayer = ViewBindings.findChildViewById(rootView, id);
      if (cvPlayer == null) {
        break missingId;
      }

      id = R.id.flContent;
      ToolsWebView2 flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.fl_play_cover;
      FrameLayout flPlayCover = ViewBindings.findChildViewById(rootView, id);
      if (flPlayCover == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // Unlike the other lookups, this ID comes from another package's R class.
      id = cn.melberix.cv.imview.R.id.loading;
      LoadView2 loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new FragmentKnPlayerBinding((ConstraintLayout) rootView, cvPlayer, flContent,
          flPlayCover, ivBack, ivPlay, loading, root);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
