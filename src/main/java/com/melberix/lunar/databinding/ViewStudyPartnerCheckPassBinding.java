/*
 * Holds the five views of the study partner check-pass layout, including a Lottie animation view,
 * as public final fields set once by the protected constructor.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunar.view.FontTextView;

public abstract class ViewStudyPartnerCheckPassBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView dismiss;

  @NonNull
  public final LottieAnimationView playAuido;

  @NonNull
  public final FontTextView runWork;

  @NonNull
  public final FontTextView text;

  @NonNull
  public final ImageView topBg;

  /**
   * Three FontTextView parameters share a type, so a subclass must keep their order against the
   * fields exactly.
   */
  protected ViewStudyPartnerCheckPassBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FontTextView dismiss, LottieAnimationView playAuido,
      FontTextView runWork, FontTextView text, ImageView topBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dismiss = dismiss;
    this.playAuido = playAuido;
    this.runWork = runWork;
    this.text = text;
    this.topBg = topBg;
  }
}
