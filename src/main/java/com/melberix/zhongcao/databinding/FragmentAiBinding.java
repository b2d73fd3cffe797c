/*
 * Holds typed references to the views of the fragment_ai layout: a ConstraintLayout root with a
 * RecyclerView, a LoadView and a SmartRefreshLayout. Callers either use one of the inflate
 * overloads, which both end in bind, or call bind on a root that is already inflated. bind
 * resolves each child by id in a fixed order and throws on the first absent one, so a returned
 * binding has every field set.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.loading.LoadView;
import com.melberix.zhongcao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView aiRecycle;

  @NonNull
  public final LoadView loadingView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private FragmentAiBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView aiRecycle,
      @NonNull LoadView loadingView, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.aiRecycle = aiRecycle;
    this.loadingView = loadingView;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // without adding the view. The addView below then attaches it only when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.ai_recycle;
      RecyclerView aiRecycle = ViewBindings.findChildViewById(rootView, id);
      if (aiRecycle == null) {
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

      // The cast assumes the layout root is a ConstraintLayout; a root of another type fails here
      // with a ClassCastException, not the missing-view error.
      return new FragmentAiBinding((ConstraintLayout) rootView, aiRecycle, loadingView,
          smartRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
