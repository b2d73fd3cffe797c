/*
 * Wraps an inflated view whose FrameLayout root holds two ImageViews, iv_bg and iv_success, and
 * the tv_miao_coin TextView. bind is the only entry point: it finds the three children in order,
 * throws naming the first missing one, and otherwise builds the binding.
 */
package com.melberix.zhongcao.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.zhongcao.R;

public final class ZcPopCheckinSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final TextView tvMiaoCoin;

  private ZcPopCheckinSuccessBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivSuccess, @NonNull TextView tvMiaoCoin) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivSuccess = ivSuccess;
    this.tvMiaoCoin = tvMiaoCoin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcPopCheckinSuccessBinding bind(@NonNull View rootView) {
    // With iv_success missing, iv_bg passes, the break leaves id on iv_success, and the message
    // names it without checking tv_miao_coin.
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.tv_miao_coin;
      TextView tvMiaoCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvMiaoCoin == null) {
        break missingId;
      }

      // A root other than FrameLayout makes this cast throw ClassCastException.
      return new ZcPopCheckinSuccessBinding((FrameLayout) rootView, ivBg, ivSuccess, tvMiaoCoin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
