/*
 * Declares the binding contract for a theme-material row: an image view and a name label fixed at
 * construction, plus two bindable values, an isPad flag and a ThemeMaterialDetail. Each has an
 * abstract setter for the subclass and a getter returning the stored field.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One material of a theme: its first picture and its name.
 */
public abstract class RobotcreativeItemAdapterThemeDetailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAnim;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * Null until setIsPad is called, so getIsPad returns null in that case.
   */
  @Bindable
  protected java.lang.Boolean mIsPad;

  @Bindable
  protected com.dranorel.creativestore.bean.ThemeMaterialDetail mData;

  protected RobotcreativeItemAdapterThemeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivAnim, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAnim = ivAnim;
    this.tvName = tvName;
  }

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }

  public abstract void setData(@Nullable com.dranorel.creativestore.bean.ThemeMaterialDetail data);

  @Nullable
  public com.dranorel.creativestore.bean.ThemeMaterialDetail getData() {
    return mData;
  }
}
