package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CmAngularView;
import com.melberix.creativecenter.customview.CmKeyboardView;

/**
 * Exposes the angular view, the keyboard view and two text views. The layout has no bindable
 * variables.
 */
public abstract class CreativeViewCmKeyboardDiscBinding extends ViewDataBinding {
  @NonNull
  public final CmAngularView cav;

  @NonNull
  public final CmKeyboardView ckv;

  @NonNull
  public final TextView ivGoKeyboard;

  @NonNull
  public final TextView tvTurntable;

  /**
   * The constructor only stores the views, so argument order must match field order.
   */
  protected CreativeViewCmKeyboardDiscBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CmAngularView cav, CmKeyboardView ckv, TextView ivGoKeyboard,
      TextView tvTurntable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cav = cav;
    this.ckv = ckv;
    this.ivGoKeyboard = ivGoKeyboard;
    this.tvTurntable = tvTurntable;
  }
}
