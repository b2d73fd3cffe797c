/*
 * Gives typed access to the views of the view_feeds_author layout: a ConstraintLayout root with
 * two ImageViews, a CvCircleImageView and three CmTextViews. inflate builds the tree from the
 * layout and passes its root to bind, which finds each required child by id and hands them all to
 * the private constructor. bind also works alone on a view inflated elsewhere. The constructor is
 * reached only after every lookup succeeds, so no field of a built instance is null.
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
import com.melberix.shapeableui.CvCircleImageView;
import com.melberix.zhongcao.R;

public final class ViewFeedsAuthorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAuthentication;

  @NonNull
  public final CvCircleImageView ivAuthorIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final CmTextView tvAuthorDesc;

  @NonNull
  public final CmTextView tvAuthorName;

  @NonNull
  public final CmTextView tvFollow;

  private ViewFeedsAuthorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAuthentication, @NonNull CvCircleImageView ivAuthorIcon,
      @NonNull ImageView ivMore, @NonNull CmTextView tvAuthorDesc,
      @NonNull CmTextView tvAuthorName, @NonNull CmTextView tvFollow) {
    this.rootView = rootView;
    this.ivAuthentication = ivAuthentication;
    this.ivAuthorIcon = ivAuthorIcon;
    this.ivMore = ivMore;
    this.tvAuthorDesc = tvAuthorDesc;
    this.tvAuthorName = tvAuthorName;
    this.tvFollow = tvFollow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false so the result is the layout's own root, not parent, while a
   * non-null parent still supplies layout params; the root is then added by hand. With
   * attachToParent true, parent must not be null.
   */
  @NonNull
  public static ViewFeedsAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feeds_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedsAuthorBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the first missing view; with iv_more
    // absent, the checks stop there and the message ends with a name of the form
    // package:id/iv_more.
    int id;
    missingId: {
      id = R.id.iv_authentication;
      ImageView ivAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthentication == null) {
        break missingId;
      }

      id = R.id.iv_author_icon;
      CvCircleImageView ivAuthorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_author_desc;
      CmTextView tvAuthorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorDesc == null) {
        break missingId;
      }

      id = R.id.tv_author_name;
      CmTextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      CmTextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when every child was
      // found.
      return new ViewFeedsAuthorBinding((ConstraintLayout) rootView, ivAuthentication,
          ivAuthorIcon, ivMore, tvAuthorDesc, tvAuthorName, tvFollow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
