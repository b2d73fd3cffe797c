/*
 * Declares the binding for an actor material item. It exposes the card container, animation view,
 * choose icon and name label, plus two bindable inputs: the bean and a pad-layout flag. A concrete
 * subclass implements the two setters and decides which views each input updates.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.AnimImageView;
import com.dranorel.creativestore.bean.MaterialActorBean;

public abstract class CreativeItemAdapterMaterialActorBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final AnimImageView ivAnim;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final TextView tvName;

  @Bindable
  protected MaterialActorBean mData;

  @Bindable
  protected Boolean mIsPad;

  /**
   * The view references are set once here and are non-null for the binding's lifetime.
   */
  protected CreativeItemAdapterMaterialActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBg, AnimImageView ivAnim, ImageView ivChoose,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.ivAnim = ivAnim;
    this.ivChoose = ivChoose;
    this.tvName = tvName;
  }

  public abstract void setData(@Nullable MaterialActorBean data);

  public abstract void setIsPad(@Nullable Boolean isPad);
}
