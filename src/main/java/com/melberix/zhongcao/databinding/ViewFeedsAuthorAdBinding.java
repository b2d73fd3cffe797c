/*
 * Binds a layout meant to be inflated into an existing parent, giving typed access to two
 * ImageViews and two CmTextViews. inflate checks parent, inflates the layout into it and calls
 * bind on parent, so getRoot returns the caller's own ViewGroup. bind can also be used directly on
 * a view that already holds these children, and it throws naming the first of the four ids it
 * fails to find.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.textview.CmTextView;
import com.melberix.zhongcao.R;

public final class ViewFeedsAuthorAdBinding implements ViewBinding {
  /**
   * Holds parent, not an inflated layout root, which is why its type is the general View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivAuthentication;

  @NonNull
  public final ImageView ivAuthorIcon;

  @NonNull
  public final CmTextView tvAuthorName;

  @NonNull
  public final CmTextView tvExtension;

  private ViewFeedsAuthorAdBinding(@NonNull View rootView, @NonNull ImageView ivAuthentication,
      @NonNull ImageView ivAuthorIcon, @NonNull CmTextView tvAuthorName,
      @NonNull CmTextView tvExtension) {
    this.rootView = rootView;
    this.ivAuthentication = ivAuthentication;
    this.ivAuthorIcon = ivAuthorIcon;
    this.tvAuthorName = tvAuthorName;
    this.tvExtension = tvExtension;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedsAuthorAdBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so by the time bind runs the new views are
    // already in parent's tree.
    inflater.inflate(R.layout.view_feeds_author_ad, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFeedsAuthorAdBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_authentication;
      ImageView ivAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthentication == null) {
        break missingId;
      }

      id = R.id.iv_author_icon;
      ImageView ivAuthorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorIcon == null) {
        break missingId;
      }

      id = R.id.tv_author_name;
      CmTextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tv_extension;
      CmTextView tvExtension = ViewBindings.findChildViewById(rootView, id);
      if (tvExtension == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null; rootView is stored uncast, so any
      // View type is accepted as root.
      return new ViewFeedsAuthorAdBinding(rootView, ivAuthentication, ivAuthorIcon, tvAuthorName,
          tvExtension);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
