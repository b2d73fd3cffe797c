/*
 * Binds the video loading layout: a Lottie animation view, a tip text and a background view.
 * inflate adds the layout's views into the supplied parent and binds against that parent, which
 * getRoot then returns. bind checks lav_load, tv_tip and v_load_bg in that order and throws with
 * the resource name of the first one not found.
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

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds nothing but view references, so each call to bind on the same hierarchy yields a new
 * wrapper around the same views.
 */
public final class TtViewTipVideoLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView lavLoad;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View vLoadBg;

  private TtViewTipVideoLoadingBinding(@NonNull View rootView,
      @NonNull LottieAnimationView lavLoad, @NonNull TextView tvTip, @NonNull View vLoadBg) {
    this.rootView = rootView;
    this.lavLoad = lavLoad;
    this.tvTip = tvTip;
    this.vLoadBg = vLoadBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tt_view_tip_video_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lav_load;
      LottieAnimationView lavLoad = ViewBindings.findChildViewById(rootView, id);
      if (lavLoad == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.v_load_bg;
      View vLoadBg = ViewBindings.findChildViewById(rootView, id);
      if (vLoadBg == null) {
        break missingId;
      }

      return new TtViewTipVideoLoadingBinding(rootView, lavLoad, tvTip, vLoadBg);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
