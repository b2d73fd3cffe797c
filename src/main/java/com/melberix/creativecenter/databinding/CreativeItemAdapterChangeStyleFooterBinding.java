package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Footer item with a clBg container and an ivAdd image. mIsSelect is bindable, but unlike the
 * style item this base class declares no abstract setter for it.
 */
public abstract class CreativeItemAdapterChangeStyleFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ImageView ivAdd;

  @Bindable
  protected Boolean mIsSelect;

  protected CreativeItemAdapterChangeStyleFooterBinding(Object _bindingComponent,
      View _root, int _localFieldCount, ConstraintLayout clBg, ImageView ivAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.ivAdd = ivAdd;
  }
}
