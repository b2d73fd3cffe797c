/*
 * Holds typed references to the guide bubble's FrameLayout root, its background image and its
 * text. Both inflate variants end in bind, which looks for bubble_bg and then tv below the root
 * and throws naming the first missing id.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

/**
 * Binding for the tip guide bubble: its background and text.
 */
public final class TtPopupTipGuideBinding implements ViewBinding {
  /**
   * The root is exposed through getRoot as a FrameLayout, and bind casts the passed view to that
   * type once both children are found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bubbleBg;

  @NonNull
  public final TextView tv;

  private TtPopupTipGuideBinding(@NonNull FrameLayout rootView, @NonNull ImageView bubbleBg, @NonNull TextView tv) {
    this.rootView = rootView;
    this.bubbleBg = bubbleBg;
    this.tv = tv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must add the root and give it layout params.
   */
  @NonNull
  public static TtPopupTipGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtPopupTipGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the returned view is always the bubble's root, and
    // adding it to parent, when asked, happens afterwards.
    View root = inflater.inflate(R.layout.tt_popup_tip_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtPopupTipGuideBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found ends the lookups, and its id names it in the exception.
    missingId: {
      id = R.id.bubble_bg;
      ImageView bubbleBg = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBg == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new TtPopupTipGuideBinding((FrameLayout) rootView, bubbleBg, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
