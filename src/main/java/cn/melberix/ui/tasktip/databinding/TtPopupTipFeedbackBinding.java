/*
 * Holds typed references to the feedback bubble's LinearLayout root and its two text buttons.
 * inflate passes the inflated root to bind. bind needs both ids below the root and throws a
 * NullPointerException naming the first one that is absent.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

/**
 * Binding for the tip feedback bubble: the "helpful" and "not helpful" buttons.
 */
public final class TtPopupTipFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * vLike is looked up first, so when both ids are absent the error names v_like.
   */
  @NonNull
  public final TextView vLike;

  @NonNull
  public final TextView vDislike;

  private TtPopupTipFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView vLike, @NonNull TextView vDislike) {
    this.rootView = rootView;
    this.vLike = vLike;
    this.vDislike = vDislike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtPopupTipFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so the inflated root is what reaches bind. When
   * attachToParent is true, the root is then added to parent by hand.
   */
  @NonNull
  public static TtPopupTipFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tt_popup_tip_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtPopupTipFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found ends the lookups, and its id names it in the exception.
    missingId: {
      id = R.id.v_like;
      TextView vLike = ViewBindings.findChildViewById(rootView, id);
      if (vLike == null) {
        break missingId;
      }

      id = R.id.v_dislike;
      TextView vDislike = ViewBindings.findChildViewById(rootView, id);
      if (vDislike == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups have passed.
      return new TtPopupTipFeedbackBinding((LinearLayout) rootView, vLike, vDislike);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
