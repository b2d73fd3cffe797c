/*
 * Carries an ImageView and a TextView for a theme-package material, plus two variables: a
 * ThemeMaterialDetail and an isPad Boolean. The subclass setters fill the protected fields and
 * schedule a rebind, and the getters return the stored values.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * A material of a theme package.
 */
public abstract class CreativeItemAdapterThemeDetailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAnim;
  @NonNull
  public final android.widget.TextView tvName;

  /**
   * Both views are passed in already cast by the subclass, which takes them from indexes 1 and 2
   * of its bindings array.
   */
  protected CreativeItemAdapterThemeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivAnim, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAnim = ivAnim;
    this.tvName = tvName;
  }

  @Nullable
  protected com.dranorel.creativestore.bean.ThemeMaterialDetail mData;

  public abstract void setData(@Nullable com.dranorel.creativestore.bean.ThemeMaterialDetail data);

  @Nullable
  public com.dranorel.creativestore.bean.ThemeMaterialDetail getData() {
    return mData;
  }

  @Nullable
  protected java.lang.Boolean mIsPad;

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }
}
