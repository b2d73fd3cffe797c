/*
 * Wraps an already inflated view whose root is a LinearLayoutCompat holding a CmTextView with id
 * tv_bubble. Only bind is offered, so the caller inflates the layout itself and passes the root
 * in.
 */
package com.melberix.zhongcao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.textview.CmTextView;
import com.melberix.zhongcao.R;

public final class ZcBubbleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CmTextView tvBubble;

  private ZcBubbleLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CmTextView tvBubble) {
    this.rootView = rootView;
    this.tvBubble = tvBubble;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcBubbleLayoutBinding bind(@NonNull View rootView) {
    // If tv_bubble is absent the message names it; a root that is not a LinearLayoutCompat fails
    // at the cast with ClassCastException.
    int id;
    missingId: {
      id = R.id.tv_bubble;
      CmTextView tvBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvBubble == null) {
        break missingId;
      }

      return new ZcBubbleLayoutBinding((LinearLayoutCompat) rootView, tvBubble);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
