/*
 * View binding for the loading and error status layout. The root is a ConstraintLayout holding two
 * Groups, groupLoading and groupShowError, and two TextViews, tvErrorText and tvRetry. Every
 * inflate path inflates without attaching, adds the root to the parent only when asked, and then
 * builds the object through bind. bind looks up each id among the root's children in a fixed
 * order, and the first id it cannot find breaks out of the labelled block.
 */
package com.melberix.toolssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.toolssdk.R;

public final class ToolsdkViewstubMusicLoadingStatusBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupLoading;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupShowError;

  @NonNull
  public final android.widget.TextView tvErrorText;

  @NonNull
  public final android.widget.TextView tvRetry;

  private ToolsdkViewstubMusicLoadingStatusBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.Group groupLoading, @NonNull androidx.constraintlayout.widget.Group groupShowError, @NonNull android.widget.TextView tvErrorText, @NonNull android.widget.TextView tvRetry) {
    this.rootView = rootView;
    this.groupLoading = groupLoading;
    this.groupShowError = groupShowError;
    this.tvErrorText = tvErrorText;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsdkViewstubMusicLoadingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the returned root stays detached until the caller adds
    // getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkViewstubMusicLoadingStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolsdk_viewstub_music_loading_status, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null. A null parent fails here with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkViewstubMusicLoadingStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_loading;
      androidx.constraintlayout.widget.Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R.id.group_show_error;
      androidx.constraintlayout.widget.Group groupShowError = ViewBindings.findChildViewById(rootView, id);
      if (groupShowError == null) {
        break missingId;
      }

      id = R.id.tv_error_text;
      android.widget.TextView tvErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorText == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      android.widget.TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be the layout's ConstraintLayout. Any other
      // root type throws ClassCastException.
      return new ToolsdkViewstubMusicLoadingStatusBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, groupLoading, groupShowError, tvErrorText, tvRetry);
    }
    // Only a break reaches this line, so id still holds the first id that was not found. For
    // example, if both groups exist but tv_error_text does not, the message names tv_error_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
