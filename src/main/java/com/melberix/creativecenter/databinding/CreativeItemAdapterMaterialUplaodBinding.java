/*
 * Carries the three views of an import row and one MaterialUploadBean variable. The subclass's
 * setData stores the bean in mData and schedules a rebind, and getData returns that stored bean,
 * which is null until one is set.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * A local audio file offered for import.
 */
public abstract class CreativeItemAdapterMaterialUplaodBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAudio;
  @NonNull
  public final android.widget.TextView tvNameUpload;
  @NonNull
  public final android.widget.TextView tvSizeUpload;

  /**
   * The views arrive already located and cast. They are final, so they stay the ones found when
   * the binding was made.
   */
  protected CreativeItemAdapterMaterialUplaodBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivAudio, android.widget.TextView tvNameUpload, android.widget.TextView tvSizeUpload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudio = ivAudio;
    this.tvNameUpload = tvNameUpload;
    this.tvSizeUpload = tvSizeUpload;
  }

  @Nullable
  protected com.melberix.creativecenter.bean.MaterialUploadBean mData;

  public abstract void setData(@Nullable com.melberix.creativecenter.bean.MaterialUploadBean data);

  @Nullable
  public com.melberix.creativecenter.bean.MaterialUploadBean getData() {
    return mData;
  }
}
