/*
 * Holds direct references to the views of the python partner prompt layout, so callers reach them
 * without lookups. A subclass hands each view to the protected constructor, which stores it in a
 * public final field. The two static inflate methods build a binding from the
 * view_python_partner_prompt layout resource. The three-argument form supplies the default binding
 * component and forwards to the four-argument form.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public abstract class ViewPythonPartnerPromptBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView finish;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llFinish;

  @NonNull
  public final ImageView minimize;

  @NonNull
  public final FontTextView nameTx;

  @NonNull
  public final LinearLayout popBottomBg;

  @NonNull
  public final FontTextView recheck;

  @NonNull
  public final TextView tips;

  @NonNull
  public final ImageView toNext;

  @NonNull
  public final ImageView toPrev;

  @NonNull
  public final LinearLayout topBg;

  /**
   * Views arrive in the alphabetical order of the field names, and a subclass must pass them in
   * exactly this order. Several share a type, so swapping two LinearLayouts or two FontTextViews
   * would still compile and bind the wrong view.
   */
  protected ViewPythonPartnerPromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView finish, LinearLayout llButtons, LinearLayout llFinish, ImageView minimize,
      FontTextView nameTx, LinearLayout popBottomBg, FontTextView recheck, TextView tips,
      ImageView toNext, ImageView toPrev, LinearLayout topBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.finish = finish;
    this.llButtons = llButtons;
    this.llFinish = llFinish;
    this.minimize = minimize;
    this.nameTx = nameTx;
    this.popBottomBg = popBottomBg;
    this.recheck = recheck;
    this.tips = tips;
    this.toNext = toNext;
    this.toPrev = toPrev;
    this.topBg = topBg;
  }

  @NonNull
  public static ViewPythonPartnerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Looks up the process-wide default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPythonPartnerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding registered for it, cast to this type;
    // attachToRoot has the usual LayoutInflater meaning.
    return ViewDataBinding.<ViewPythonPartnerPromptBinding>inflateInternal(inflater, R.layout.view_python_partner_prompt, root, attachToRoot, component);
  }


}
