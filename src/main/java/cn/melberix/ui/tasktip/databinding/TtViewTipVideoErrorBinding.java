/*
 * Binds the video error layout's message text and status button text to typed fields. inflate puts
 * the layout's views inside the given parent and binds against it, so getRoot returns the parent.
 * bind requires both views and throws naming tv_message if it is absent, otherwise tv_status_btn.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

public final class TtViewTipVideoErrorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvStatusBtn;

  private TtViewTipVideoErrorBinding(@NonNull View rootView, @NonNull TextView tvMessage,
      @NonNull TextView tvStatusBtn) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvStatusBtn = tvStatusBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the two-argument inflate attaches the views, so bind finds them as
    // children of parent.
    inflater.inflate(R.layout.tt_view_tip_video_error, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_status_btn;
      TextView tvStatusBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBtn == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded, so neither field can be null.
      return new TtViewTipVideoErrorBinding(rootView, tvMessage, tvStatusBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
