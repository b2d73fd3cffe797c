/*
 * Gives typed access to the replay image in the video-complete layout. inflate adds the layout's
 * views under the given parent and binds against it, so getRoot yields that parent. bind throws
 * with the resource name of iv_replay if that view cannot be found.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

public final class TtViewTipVideoCompleteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivReplay;

  private TtViewTipVideoCompleteBinding(@NonNull View rootView, @NonNull ImageView ivReplay) {
    this.rootView = rootView;
    this.ivReplay = ivReplay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tt_view_tip_video_complete, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_replay;
      // The lookup yields null when no child carries this id, so the null test below is what turns
      // a layout mismatch into an error.
      ImageView ivReplay = ViewBindings.findChildViewById(rootView, id);
      if (ivReplay == null) {
        break missingId;
      }
      return new TtViewTipVideoCompleteBinding(rootView, ivReplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
