/*
 * View binding over a row the caller has already inflated. bind uses the root itself as the
 * container and finds the close button and the Lottie animation by id beneath it.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;

/**
 * View binding of pop_im_audio_play_view: the container row, its playing animation and the close button.
 */
public final class PopImAudioPlayViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LottieAnimationView lottiePlayAudio;

  private PopImAudioPlayViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llContainer, @NonNull LottieAnimationView lottiePlayAudio) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.lottiePlayAudio = lottiePlayAudio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopImAudioPlayViewBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a LinearLayout. That same view is
    // stored both as the root and as llContainer.
    LinearLayout llContainer = (LinearLayout) rootView;
    ImageView ivClose = rootView.findViewById(R.id.iv_close);
    LottieAnimationView lottiePlayAudio = rootView.findViewById(R.id.lottie_play_audio);
    // Both lookups must succeed, and the message does not say which of the two views was absent.
    if (ivClose == null || lottiePlayAudio == null) {
      throw new NullPointerException("Missing required view in pop_im_audio_play_view");
    }
    return new PopImAudioPlayViewBinding(llContainer, ivClose, llContainer, lottiePlayAudio);
  }
}
