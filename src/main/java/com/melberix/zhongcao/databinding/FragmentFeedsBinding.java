/*
 * Binds the fragment_feeds layout to its ConstraintLayout root and seven typed children: a
 * RecyclerView, a SmartRefreshLayout, a LoadView, a LinearLayout, a close ImageView, a CmTextView
 * and a TextView. Both inflate overloads end in bind. bind looks up the children in declaration
 * order and either returns a fully populated binding or throws, naming the first id it did not
 * find.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.loading.LoadView;
import com.melberix.baseui.textview.CmTextView;
import com.melberix.zhongcao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFeedsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView feedsRecycle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llShowToLogin;

  @NonNull
  public final LoadView loadingView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final CmTextView tvContent;

  @NonNull
  public final TextView tvToLogin;

  private FragmentFeedsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView feedsRecycle, @NonNull ImageView ivClose,
      @NonNull LinearLayout llShowToLogin, @NonNull LoadView loadingView,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull CmTextView tvContent,
      @NonNull TextView tvToLogin) {
    this.rootView = rootView;
    this.feedsRecycle = feedsRecycle;
    this.ivClose = ivClose;
    this.llShowToLogin = llShowToLogin;
    this.loadingView = loadingView;
    this.smartRefresh = smartRefresh;
    this.tvContent = tvContent;
    this.tvToLogin = tvToLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so layout_* attributes on the root get no params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. The addView below is the only place attachment
    // happens, and it is skipped when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_feeds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedsBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.feeds_recycle;
      RecyclerView feedsRecycle = ViewBindings.findChildViewById(rootView, id);
      if (feedsRecycle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_show_to_login;
      LinearLayout llShowToLogin = ViewBindings.findChildViewById(rootView, id);
      if (llShowToLogin == null) {
        break missingId;
      }

      // The lookup runs only within this root, so views with the same id name in other layouts do
      // not affect it.
      id = R.id.loading_view;
      LoadView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.smartRefresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.tv_content;
      // Typed as CmTextView: if the layout declared a view of another type under tv_content, the
      // assignment from the generic lookup fails with a ClassCastException, not the missing-view
      // message.
      CmTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_to_login;
      TextView tvToLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvToLogin == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so no field of the binding is null.
      return new FragmentFeedsBinding((ConstraintLayout) rootView, feedsRecycle, ivClose,
          llShowToLogin, loadingView, smartRefresh, tvContent, tvToLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
