/*
 * Holds typed references to the views of the audio control fragment layout and provides static
 * bind entry points for an already inflated view. The constructor only stores the views it is
 * handed, and a subclass must find them and pass them in. Both bind overloads end in
 * ViewDataBinding's bind with the fragment_audio_control layout id. The one-argument form supplies
 * DataBindingUtil's default component.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeConstraintLayout;
import com.melberix.shapeableui.shape.CvShapeImageView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class FragmentAudioControlBinding extends ViewDataBinding {
  @NonNull
  public final CvShapeConstraintLayout clBottomBg;

  @NonNull
  public final CvShapeConstraintLayout clBottomBgLeft;

  @NonNull
  public final CvShapeConstraintLayout clBottomBgRight;

  @NonNull
  public final CvShapeImageView ivBack;

  @NonNull
  public final CvShapeImageView ivBg;

  /**
   * ivRecord is a Lottie animation view, while ivRecording and ivRecordLoading are plain shaped
   * image views.
   */
  @NonNull
  public final LottieAnimationView ivRecord;

  @NonNull
  public final CvShapeImageView ivRecordLoading;

  @NonNull
  public final CvShapeImageView ivRecording;

  /**
   * laLeft and laRight are also Lottie views, so their animations are driven through the Lottie
   * API rather than image setters.
   */
  @NonNull
  public final LottieAnimationView laLeft;

  @NonNull
  public final LottieAnimationView laRight;

  @NonNull
  public final ProgressBar prRecordLoading;

  @NonNull
  public final CvShapeTextView tvTime;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, and it goes to
   * ViewDataBinding unchanged. Every other argument is stored as given, with no null or type
   * check.
   */
  protected FragmentAudioControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CvShapeConstraintLayout clBottomBg, CvShapeConstraintLayout clBottomBgLeft,
      CvShapeConstraintLayout clBottomBgRight, CvShapeImageView ivBack, CvShapeImageView ivBg,
      LottieAnimationView ivRecord, CvShapeImageView ivRecordLoading,
      CvShapeImageView ivRecording, LottieAnimationView laLeft, LottieAnimationView laRight,
      ProgressBar prRecordLoading, CvShapeTextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottomBg = clBottomBg;
    this.clBottomBgLeft = clBottomBgLeft;
    this.clBottomBgRight = clBottomBgRight;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivRecord = ivRecord;
    this.ivRecordLoading = ivRecordLoading;
    this.ivRecording = ivRecording;
    this.laLeft = laLeft;
    this.laRight = laRight;
    this.prRecordLoading = prRecordLoading;
    this.tvTime = tvTime;
  }

  @NonNull
  public static FragmentAudioControlBinding bind(@NonNull View view) {
    // The default component is whatever was set globally through DataBindingUtil, and it may be
    // null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if ViewDataBinding's bind resolves this layout id to a subclass of
    // this type. component is typed Object and is passed on without a check.
    return (FragmentAudioControlBinding)bind(component, view, R.layout.fragment_audio_control);
  }
}
