/*
 * Binds the video prepare layout: play and thumbnail images, a network warning row, continue-play
 * and tips texts, and a background view. inflate adds these views into the supplied parent and
 * binds against that parent, which getRoot returns. bind resolves the six views in field order and
 * throws with the resource name of the first missing one. No field is filled unless all six
 * lookups succeed.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

public final class TtViewTipVideoPrepareBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivVideoThumb;

  @NonNull
  public final LinearLayout llNetWarning;

  @NonNull
  public final TextView tvContinuePlay;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View vVideoBg;

  /**
   * The two ImageView and two TextView parameters could be swapped in the call from bind without a
   * compile error, so argument order alone keeps each field on its own view.
   */
  private TtViewTipVideoPrepareBinding(@NonNull View rootView, @NonNull ImageView ivPlay,
      @NonNull ImageView ivVideoThumb, @NonNull LinearLayout llNetWarning,
      @NonNull TextView tvContinuePlay, @NonNull TextView tvTips, @NonNull View vVideoBg) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivVideoThumb = ivVideoThumb;
    this.llNetWarning = llNetWarning;
    this.tvContinuePlay = tvContinuePlay;
    this.tvTips = tvTips;
    this.vVideoBg = vVideoBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoPrepareBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here by name, since @NonNull is not checked at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tt_view_tip_video_prepare, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoPrepareBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its id to id, so a break leaves id naming the missing view; if
    // iv_video_thumb is absent, iv_play has passed and the message names iv_video_thumb.
    missingId: {
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_thumb;
      ImageView ivVideoThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumb == null) {
        break missingId;
      }

      id = R.id.ll_net_warning;
      LinearLayout llNetWarning = ViewBindings.findChildViewById(rootView, id);
      if (llNetWarning == null) {
        break missingId;
      }

      id = R.id.tv_continue_play;
      TextView tvContinuePlay = ViewBindings.findChildViewById(rootView, id);
      if (tvContinuePlay == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.v_video_bg;
      View vVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (vVideoBg == null) {
        break missingId;
      }

      return new TtViewTipVideoPrepareBinding(rootView, ivPlay, ivVideoThumb, llNetWarning,
          tvContinuePlay, tvTips, vVideoBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
