/*
 * Declares the QR screen's back button, QR container frame and title text as typed fields. It also
 * declares the QRCodeVM variable, which a subclass stores in mQRVM through setQRVM.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.viewmodel.QRCodeVM;

public abstract class QRBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final FrameLayout flQr;

  @NonNull
  public final FontTextView scanTitle;

  @Bindable
  protected QRCodeVM mQRVM;

  protected QRBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backBtn,
      FrameLayout flQr, FontTextView scanTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.flQr = flQr;
    this.scanTitle = scanTitle;
  }

  /**
   * Implementations store qRVM, which may be null, and schedule a rebind.
   */
  public abstract void setQRVM(@Nullable QRCodeVM qRVM);
}
