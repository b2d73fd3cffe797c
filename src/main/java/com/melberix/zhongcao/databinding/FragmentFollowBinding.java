/*
 * Binds the fragment_follow layout to its ConstraintLayout root and four children: a RecyclerView,
 * a LoadView, a SmartRefreshLayout and a ViewStub. inflate builds the view tree and passes its
 * root to bind. bind resolves the children in declaration order and throws naming the first absent
 * id, so a returned binding has all fields set.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.loading.LoadView;
import com.melberix.zhongcao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFollowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView followRecycle;

  @NonNull
  public final LoadView loadingView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  /**
   * This is a ViewStub until inflated. Once a caller inflates it, the stub is removed from the
   * hierarchy and replaced, and this field then no longer refers to a view in the tree.
   */
  @NonNull
  public final ViewStub viewToLogin;

  private FragmentFollowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView followRecycle, @NonNull LoadView loadingView,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull ViewStub viewToLogin) {
    this.rootView = rootView;
    this.followRecycle = followRecycle;
    this.loadingView = loadingView;
    this.smartRefresh = smartRefresh;
    this.viewToLogin = viewToLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView so that bind always receives the layout's own
    // root, not parent.
    View root = inflater.inflate(R.layout.fragment_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.follow_recycle;
      RecyclerView followRecycle = ViewBindings.findChildViewById(rootView, id);
      if (followRecycle == null) {
        break missingId;
      }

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

      id = R.id.view_to_login;
      ViewStub viewToLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewToLogin == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the layout's root type; any other root throws
      // ClassCastException.
      return new FragmentFollowBinding((ConstraintLayout) rootView, followRecycle, loadingView,
          smartRefresh, viewToLogin);
    }
    // id still holds the failing lookup's id, so a layout lacking follow_recycle yields a message
    // ending in id/follow_recycle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
