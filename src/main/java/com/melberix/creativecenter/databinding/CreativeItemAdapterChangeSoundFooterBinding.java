package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a sound-list footer item with a clBg container and an ivAdd image. Both mIsPad and
 * mIsSelect are bindable, but only isPad has an abstract setter.
 */
public abstract class CreativeItemAdapterChangeSoundFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ImageView ivAdd;

  @Bindable
  protected Boolean mIsPad;

  @Bindable
  protected Boolean mIsSelect;

  protected CreativeItemAdapterChangeSoundFooterBinding(Object _bindingComponent,
      View _root, int _localFieldCount, ConstraintLayout clBg, ImageView ivAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.ivAdd = ivAdd;
  }

  public abstract void setIsPad(@Nullable Boolean isPad);
}
