/*
 * Carries the record entry's ImageView and TextView with two variables, an OnOtherListener and an
 * isPad flag. The subclass setters store into mListener and mIsPad and schedule a rebind. The
 * getters return the last stored values, which are null before any set.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The "record a sound" entry of the sound library.
 */
public abstract class CreativeLayoutMaterialRecorderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivRecord;
  @NonNull
  public final android.widget.TextView tvRecord;

  /**
   * The views come in already found and cast, and being final they are fixed for the life of the
   * binding.
   */
  protected CreativeLayoutMaterialRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivRecord, android.widget.TextView tvRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRecord = ivRecord;
    this.tvRecord = tvRecord;
  }

  @Nullable
  protected com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener mListener;

  public abstract void setListener(@Nullable com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener);

  @Nullable
  public com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener getListener() {
    return mListener;
  }

  @Nullable
  protected java.lang.Boolean mIsPad;

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }
}
