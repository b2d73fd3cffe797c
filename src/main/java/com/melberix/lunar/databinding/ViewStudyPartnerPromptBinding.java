/*
 * Gives typed access to the eighteen views of the study partner prompt layout, from the avatar and
 * name text to the navigation arrows and control buttons. A subclass passes every view to the
 * protected constructor, which stores each one in a public final field. The static inflate methods
 * produce a binding from the view_study_partner_prompt layout resource. The three-argument inflate
 * supplies the default binding component and defers to the four-argument one.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.assist.view.RoundImageView;
import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.view.RoundStrokeImageView;
import com.melberix.lunarb2c.R;

public abstract class ViewStudyPartnerPromptBinding extends ViewDataBinding {
  @NonNull
  public final RoundStrokeImageView avatarIv;

  @NonNull
  public final ImageView blockCategory;

  @NonNull
  public final ImageView blockTypeView;

  @NonNull
  public final FontTextView finish;

  @NonNull
  public final LinearLayout llBlockType;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final ImageView minimize;

  @NonNull
  public final FontTextView nameTx;

  @NonNull
  public final ImageView playAuido;

  @NonNull
  public final LinearLayout popBottom;

  /**
   * popBottomBg is a FrameLayout, while the similarly named popBottom is a LinearLayout.
   */
  @NonNull
  public final FrameLayout popBottomBg;

  @NonNull
  public final RoundImageView popBottomBgIv;

  @NonNull
  public final FontTextView recheck;

  @NonNull
  public final FontTextView roleTx;

  @NonNull
  public final TextView tips;

  @NonNull
  public final ImageView toNext;

  @NonNull
  public final ImageView toPrev;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View topBg;

  /**
   * Arguments follow the alphabetical field order. With six ImageViews, four FontTextViews and
   * three LinearLayouts, a reordering would compile and bind the wrong views.
   */
  protected ViewStudyPartnerPromptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundStrokeImageView avatarIv, ImageView blockCategory,
      ImageView blockTypeView, FontTextView finish, LinearLayout llBlockType, LinearLayout llControl,
      ImageView minimize, FontTextView nameTx, ImageView playAuido, LinearLayout popBottom,
      FrameLayout popBottomBg, RoundImageView popBottomBgIv, FontTextView recheck,
      FontTextView roleTx, TextView tips, ImageView toNext, ImageView toPrev, View topBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarIv = avatarIv;
    this.blockCategory = blockCategory;
    this.blockTypeView = blockTypeView;
    this.finish = finish;
    this.llBlockType = llBlockType;
    this.llControl = llControl;
    this.minimize = minimize;
    this.nameTx = nameTx;
    this.playAuido = playAuido;
    this.popBottom = popBottom;
    this.popBottomBg = popBottomBg;
    this.popBottomBgIv = popBottomBgIv;
    this.recheck = recheck;
    this.roleTx = roleTx;
    this.tips = tips;
    this.toNext = toNext;
    this.toPrev = toPrev;
    this.topBg = topBg;
  }

  @NonNull
  public static ViewStudyPartnerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default component so callers can inflate without one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewStudyPartnerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout resource and returns its registered binding cast to this type.
    return ViewDataBinding.<ViewStudyPartnerPromptBinding>inflateInternal(inflater, R.layout.view_study_partner_prompt, root, attachToRoot, component);
  }


}
