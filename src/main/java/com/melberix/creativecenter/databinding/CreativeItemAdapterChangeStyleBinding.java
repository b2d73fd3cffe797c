package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a style list item. clBg and viewBg are containers, tvPosition is a label and there
 * are four image views. isSelect drives clBg's background and tvPosition's text colour.
 */
public abstract class CreativeItemAdapterChangeStyleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShow;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final ConstraintLayout viewBg;

  @Bindable
  protected Boolean mIsSelect;

  protected CreativeItemAdapterChangeStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBg, ImageView ivCopy, ImageView ivDel,
      ImageView ivEdit, ImageView ivShow, TextView tvPosition, ConstraintLayout viewBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.ivCopy = ivCopy;
    this.ivDel = ivDel;
    this.ivEdit = ivEdit;
    this.ivShow = ivShow;
    this.tvPosition = tvPosition;
    this.viewBg = viewBg;
  }

  /**
   * Implementations mark the item dirty and request a rebind. A null value is shown as unselected.
   */
  public abstract void setIsSelect(@Nullable Boolean isSelect);
}
