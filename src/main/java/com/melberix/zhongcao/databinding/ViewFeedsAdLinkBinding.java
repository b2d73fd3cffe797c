/*
 * Binds a layout that is inflated straight into a parent the caller supplies, so the binding's
 * root is that parent, not a view of its own. inflate adds the layout to parent and then calls
 * bind on parent. bind finds the ImageView, the two CmTextViews and the plain View by id, and
 * throws naming the first one missing.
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

public final class ViewFeedsAdLinkBinding implements ViewBinding {
  /**
   * Typed View, not a layout class, because the root is whatever parent the caller inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivAdLink;

  @NonNull
  public final CmTextView tvAdLink;

  @NonNull
  public final CmTextView tvViewerCount;

  @NonNull
  public final View vAdLink;

  private ViewFeedsAdLinkBinding(@NonNull View rootView, @NonNull ImageView ivAdLink,
      @NonNull CmTextView tvAdLink, @NonNull CmTextView tvViewerCount, @NonNull View vAdLink) {
    this.rootView = rootView;
    this.ivAdLink = ivAdLink;
    this.tvAdLink = tvAdLink;
    this.tvViewerCount = tvViewerCount;
    this.vAdLink = vAdLink;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedsAdLinkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null but is checked anyway: there is no standalone root, so
    // the layout cannot be inflated without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_feeds_ad_link, parent);
    // bind takes parent as root, so getRoot later returns parent, and the lookups run across
    // everything parent holds.
    return bind(parent);
  }

  @NonNull
  public static ViewFeedsAdLinkBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_ad_link;
      ImageView ivAdLink = ViewBindings.findChildViewById(rootView, id);
      if (ivAdLink == null) {
        break missingId;
      }

      id = R.id.tv_ad_link;
      CmTextView tvAdLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAdLink == null) {
        break missingId;
      }

      id = R.id.tv_viewer_count;
      CmTextView tvViewerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      id = R.id.v_ad_link;
      View vAdLink = ViewBindings.findChildViewById(rootView, id);
      if (vAdLink == null) {
        break missingId;
      }

      return new ViewFeedsAdLinkBinding(rootView, ivAdLink, tvAdLink, tvViewerCount, vAdLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
