/*
 * Declares the binding contract for an import-list row: three view references fixed at
 * construction, and a bindable MaterialUploadBean that a subclass applies through setData. getData
 * reads back the value last stored.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One audio file of the phone in the import list: its name, size and icon.
 */
public abstract class RobotcreativeItemAdapterMaterialUplaodBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAudio;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvSizeUpload;

  /**
   * Null until setData stores a bean, so getData returns null before the first call.
   */
  @Bindable
  protected com.melberix.creativecenter.bean.MaterialUploadBean mData;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable fields the
   * subclass tracks.
   */
  protected RobotcreativeItemAdapterMaterialUplaodBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivAudio, android.widget.TextView tvName, android.widget.TextView tvSizeUpload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudio = ivAudio;
    this.tvName = tvName;
    this.tvSizeUpload = tvSizeUpload;
  }

  public abstract void setData(@Nullable com.melberix.creativecenter.bean.MaterialUploadBean data);

  @Nullable
  public com.melberix.creativecenter.bean.MaterialUploadBean getData() {
    return mData;
  }
}
