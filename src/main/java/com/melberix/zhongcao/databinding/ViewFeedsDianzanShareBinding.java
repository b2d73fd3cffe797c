/*
 * Gives typed access to the views of the view_feeds_dianzan_share layout: three ImageViews and
 * three CmTextViews named for comment, dianzan and share, plus three plain Views. inflate creates
 * the tree and calls bind, which checks nine ids in a fixed order and builds the binding only when
 * all nine are found. All fields are final and set once in the private constructor; callers that
 * already hold an inflated root may call bind directly.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.textview.CmTextView;
import com.melberix.zhongcao.R;

public final class ViewFeedsDianzanShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivDianzan;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final CmTextView tvComment;

  @NonNull
  public final CmTextView tvDianzan;

  @NonNull
  public final CmTextView tvShare;

  /**
   * vComment, viewDianzanProxy and viewShareBg are typed as plain View, so bind accepts any view
   * class at these ids and callers get only View methods without a cast.
   */
  @NonNull
  public final View vComment;

  @NonNull
  public final View viewDianzanProxy;

  @NonNull
  public final View viewShareBg;

  private ViewFeedsDianzanShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivComment, @NonNull ImageView ivDianzan, @NonNull ImageView ivShare,
      @NonNull CmTextView tvComment, @NonNull CmTextView tvDianzan, @NonNull CmTextView tvShare,
      @NonNull View vComment, @NonNull View viewDianzanProxy, @NonNull View viewShareBg) {
    this.rootView = rootView;
    this.ivComment = ivComment;
    this.ivDianzan = ivDianzan;
    this.ivShare = ivShare;
    this.tvComment = tvComment;
    this.tvDianzan = tvDianzan;
    this.tvShare = tvShare;
    this.vComment = vComment;
    this.viewDianzanProxy = viewDianzanProxy;
    this.viewShareBg = viewShareBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attach false keeps the returned view as the layout root rather than parent,
   * while a non-null parent still gives layout params. The root is added to parent afterwards only
   * on request, and that path needs parent to be non-null.
   */
  @NonNull
  public static ViewFeedsDianzanShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feeds_dianzan_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedsDianzanShareBinding bind(@NonNull View rootView) {
    // Tracks the id being checked; a break leaves it on the first absent view, so if both tv_share
    // and view_share_bg were missing, the exception would name only tv_share, since it is checked
    // earlier.
    int id;
    missingId: {
      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_dianzan;
      ImageView ivDianzan = ViewBindings.findChildViewById(rootView, id);
      if (ivDianzan == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      CmTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_dianzan;
      CmTextView tvDianzan = ViewBindings.findChildViewById(rootView, id);
      if (tvDianzan == null) {
        break missingId;
      }

      id = R.id.tv_share;
      CmTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.v_comment;
      View vComment = ViewBindings.findChildViewById(rootView, id);
      if (vComment == null) {
        break missingId;
      }

      id = R.id.view_dianzan_proxy;
      View viewDianzanProxy = ViewBindings.findChildViewById(rootView, id);
      if (viewDianzanProxy == null) {
        break missingId;
      }

      id = R.id.view_share_bg;
      View viewShareBg = ViewBindings.findChildViewById(rootView, id);
      if (viewShareBg == null) {
        break missingId;
      }

      // The root cast raises ClassCastException for a root that is not a ConstraintLayout, even
      // when all nine children exist.
      return new ViewFeedsDianzanShareBinding((ConstraintLayout) rootView, ivComment, ivDianzan,
          ivShare, tvComment, tvDianzan, tvShare, vComment, viewDianzanProxy, viewShareBg);
    }
    // Turns the int id into its resource name, in the form package:id/entry, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
