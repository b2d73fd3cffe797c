/*
 * Holds the bound views of the sound entry row (record, upload and MIDI image buttons plus a
 * record label) and two variables, a pad flag and an OnOtherListener, for a generated subclass to
 * fill. The subclass passes the views through the constructor and implements the setters, and the
 * getters return the stored fields unchanged, null included.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * The sound page entries: record, import a local audio file, MIDI music.
 */
public abstract class RobotcreativeLayoutMaterialRecorderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivMidi;

  @NonNull
  public final android.widget.ImageView ivRecord;

  @NonNull
  public final android.widget.ImageView ivUpload;

  @NonNull
  public final android.widget.TextView tvRecord;

  @Bindable
  protected java.lang.Boolean mIsPad;

  /**
   * Receives the clicks of the three image views in the subclass; it may stay null, and then a
   * click does nothing.
   */
  @Bindable
  protected com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener mListener;

  /**
   * The views arrive already resolved from the inflated layout; _localFieldCount is forwarded to
   * ViewDataBinding, which uses it to size its tracking of observed fields.
   */
  protected RobotcreativeLayoutMaterialRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivMidi, android.widget.ImageView ivRecord, android.widget.ImageView ivUpload, android.widget.TextView tvRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMidi = ivMidi;
    this.ivRecord = ivRecord;
    this.ivUpload = ivUpload;
    this.tvRecord = tvRecord;
  }

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }

  public abstract void setListener(@Nullable com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener);

  @Nullable
  public com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener getListener() {
    return mListener;
  }
}
