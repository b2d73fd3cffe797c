/*
 * Carries the sound row's views, clRoot, cpm and tvName, with two variables: a MaterialActorBean
 * and an isPad flag. The subclass setters fill mData and mIsPad and schedule a rebind. getData and
 * getIsPad return the stored values at once, so until the pass runs they can be newer than what
 * the views show.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * A sound of the sound library, played by cpm.
 */
public abstract class CreativeLayoutMaterialSoundBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clRoot;
  @NonNull
  public final com.melberix.creativecenter.customview.CmPlayMusic cpm;
  @NonNull
  public final android.widget.TextView tvName;

  /**
   * The views arrive found and cast by the subclass, taken from indexes 1 to 3 of its bindings
   * array.
   */
  protected CreativeLayoutMaterialSoundBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clRoot, com.melberix.creativecenter.customview.CmPlayMusic cpm, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.cpm = cpm;
    this.tvName = tvName;
  }

  @Nullable
  protected com.dranorel.creativestore.bean.MaterialActorBean mData;

  public abstract void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean data);

  @Nullable
  public com.dranorel.creativestore.bean.MaterialActorBean getData() {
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
