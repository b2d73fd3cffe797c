package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CmKeyboardDiscView;

/**
 * Twelve keypad text views plus a listener. keyboard0 to keyboard9 report their digit, keyboard
 * reports minus, and keyboardNull gets no click handler.
 */
public abstract class CreativeViewCmKeyboardBinding extends ViewDataBinding {
  @NonNull
  public final TextView keyboard;

  @NonNull
  public final TextView keyboard0;

  @NonNull
  public final TextView keyboard1;

  @NonNull
  public final TextView keyboard2;

  @NonNull
  public final TextView keyboard3;

  @NonNull
  public final TextView keyboard4;

  @NonNull
  public final TextView keyboard5;

  @NonNull
  public final TextView keyboard6;

  @NonNull
  public final TextView keyboard7;

  @NonNull
  public final TextView keyboard8;

  @NonNull
  public final TextView keyboard9;

  @NonNull
  public final TextView keyboardNull;

  @Bindable
  protected CmKeyboardDiscView.CmListener mListener;

  /**
   * Views must be passed in field order. The constructor only stores them.
   */
  protected CreativeViewCmKeyboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView keyboard, TextView keyboard0, TextView keyboard1,
      TextView keyboard2, TextView keyboard3, TextView keyboard4, TextView keyboard5,
      TextView keyboard6, TextView keyboard7, TextView keyboard8, TextView keyboard9,
      TextView keyboardNull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keyboard = keyboard;
    this.keyboard0 = keyboard0;
    this.keyboard1 = keyboard1;
    this.keyboard2 = keyboard2;
    this.keyboard3 = keyboard3;
    this.keyboard4 = keyboard4;
    this.keyboard5 = keyboard5;
    this.keyboard6 = keyboard6;
    this.keyboard7 = keyboard7;
    this.keyboard8 = keyboard8;
    this.keyboard9 = keyboard9;
    this.keyboardNull = keyboardNull;
  }

  /**
   * Null is allowed. Clicks are then ignored until a listener is set.
   */
  public abstract void setListener(@Nullable CmKeyboardDiscView.CmListener listener);
}
