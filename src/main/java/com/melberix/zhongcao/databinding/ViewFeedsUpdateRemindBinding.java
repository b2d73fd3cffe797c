/*
 * Gives typed access to the views of the view_feeds_update_remind layout: three CvCircleImageView
 * avatars, an arrow ImageView and a TextView on a ConstraintLayout root. inflate builds the tree
 * and passes its root to bind, which requires all five children and otherwise throws before any
 * binding exists. bind can also be called on a root inflated elsewhere.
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

import com.melberix.shapeableui.CvCircleImageView;
import com.melberix.zhongcao.R;

public final class ViewFeedsUpdateRemindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three avatar fields are separate views, each required by bind; there is no list over them.
   */
  @NonNull
  public final CvCircleImageView ivRemindAvatar1;

  @NonNull
  public final CvCircleImageView ivRemindAvatar2;

  @NonNull
  public final CvCircleImageView ivRemindAvatar3;

  @NonNull
  public final ImageView ivRemindRightArrow;

  @NonNull
  public final TextView tvRemindContentTip;

  private ViewFeedsUpdateRemindBinding(@NonNull ConstraintLayout rootView,
      @NonNull CvCircleImageView ivRemindAvatar1, @NonNull CvCircleImageView ivRemindAvatar2,
      @NonNull CvCircleImageView ivRemindAvatar3, @NonNull ImageView ivRemindRightArrow,
      @NonNull TextView tvRemindContentTip) {
    this.rootView = rootView;
    this.ivRemindAvatar1 = ivRemindAvatar1;
    this.ivRemindAvatar2 = ivRemindAvatar2;
    this.ivRemindAvatar3 = ivRemindAvatar3;
    this.ivRemindRightArrow = ivRemindRightArrow;
    this.tvRemindContentTip = tvRemindContentTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated unattached so the returned view is its own root, then added to parent
   * when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ViewFeedsUpdateRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feeds_update_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedsUpdateRemindBinding bind(@NonNull View rootView) {
    // Holds the id under test; avatars are checked 1, 2, 3 in turn, so with avatars 2 and 3 both
    // absent the exception names iv_remind_avatar_2 only.
    int id;
    missingId: {
      id = R.id.iv_remind_avatar_1;
      CvCircleImageView ivRemindAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRemindAvatar1 == null) {
        break missingId;
      }

      id = R.id.iv_remind_avatar_2;
      CvCircleImageView ivRemindAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRemindAvatar2 == null) {
        break missingId;
      }

      id = R.id.iv_remind_avatar_3;
      CvCircleImageView ivRemindAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivRemindAvatar3 == null) {
        break missingId;
      }

      id = R.id.iv_remind_right_arrow;
      ImageView ivRemindRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRemindRightArrow == null) {
        break missingId;
      }

      id = R.id.tv_remind_content_tip;
      TextView tvRemindContentTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindContentTip == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException unless it is a ConstraintLayout.
      return new ViewFeedsUpdateRemindBinding((ConstraintLayout) rootView, ivRemindAvatar1,
          ivRemindAvatar2, ivRemindAvatar3, ivRemindRightArrow, tvRemindContentTip);
    }
    // The resource name, of the form package:id/entry, makes the message point at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
