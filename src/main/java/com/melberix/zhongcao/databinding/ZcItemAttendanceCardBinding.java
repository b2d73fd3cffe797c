/*
 * Wraps an inflated view whose root is a LinearLayoutCompat holding an indicator ImageView, a
 * LottieAnimationView and two TextViews. Only bind exists, so the caller supplies the inflated
 * root; bind looks up the four children in a fixed order and builds the binding only when all are
 * present.
 */
package com.melberix.zhongcao.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.zhongcao.R;

public final class ZcItemAttendanceCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivExchangeIndicator;

  @NonNull
  public final LottieAnimationView lottieIv;

  @NonNull
  public final TextView tvExchangeLeftDays;

  @NonNull
  public final TextView tvText;

  private ZcItemAttendanceCardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivExchangeIndicator, @NonNull LottieAnimationView lottieIv,
      @NonNull TextView tvExchangeLeftDays, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivExchangeIndicator = ivExchangeIndicator;
    this.lottieIv = lottieIv;
    this.tvExchangeLeftDays = tvExchangeLeftDays;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcItemAttendanceCardBinding bind(@NonNull View rootView) {
    // id keeps the id being tried, so if lottie_iv were missing the message would name it and
    // tv_exchange_left_days and tv_text would not be checked.
    int id;
    missingId: {
      id = R.id.iv_exchange_indicator;
      ImageView ivExchangeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivExchangeIndicator == null) {
        break missingId;
      }

      // The view at lottie_iv must be a LottieAnimationView; any other class fails when bind
      // assigns it to this typed local.
      id = R.id.lottie_iv;
      LottieAnimationView lottieIv = ViewBindings.findChildViewById(rootView, id);
      if (lottieIv == null) {
        break missingId;
      }

      id = R.id.tv_exchange_left_days;
      TextView tvExchangeLeftDays = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeLeftDays == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayoutCompat; otherwise ClassCastException follows.
      return new ZcItemAttendanceCardBinding((LinearLayoutCompat) rootView, ivExchangeIndicator,
          lottieIv, tvExchangeLeftDays, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
