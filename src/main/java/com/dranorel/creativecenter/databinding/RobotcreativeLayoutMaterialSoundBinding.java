/*
 * Holds the bound views of one sound row in the material library (root ConstraintLayout, a
 * CmPlayMusic view and a name label) and two variables, a MaterialActorBean and a pad flag, for a
 * generated subclass. The subclass passes the views through the constructor and implements the
 * setters; the getters return the stored fields unchanged, null included.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One sound of the material library: play button and name.
 */
public abstract class RobotcreativeLayoutMaterialSoundBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clRoot;

  @NonNull
  public final com.dranorel.creativecenter.customview.CmPlayMusic cpm;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * Source of the name text in the subclass; a null bean gives the label null text.
   */
  @Bindable
  protected com.dranorel.creativestore.bean.MaterialActorBean mData;

  @Bindable
  protected java.lang.Boolean mIsPad;

  protected RobotcreativeLayoutMaterialSoundBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clRoot, com.dranorel.creativecenter.customview.CmPlayMusic cpm, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.cpm = cpm;
    this.tvName = tvName;
  }

  public abstract void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean data);

  @Nullable
  public com.dranorel.creativestore.bean.MaterialActorBean getData() {
    return mData;
  }

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }
}
