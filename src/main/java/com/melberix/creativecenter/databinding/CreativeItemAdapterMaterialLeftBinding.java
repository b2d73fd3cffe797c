/*
 * Declares the binding for an entry of the left material list, keeping final references to its
 * icon, bottom space and name text. Three variables, a MaterialLeftBean plus first-item and
 * pad-mode flags, reach the implementation through the abstract setters.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.bean.MaterialLeftBean;

public abstract class CreativeItemAdapterMaterialLeftBinding extends ViewDataBinding {
  public final ImageView ivIcon;

  public final Space spBottom;

  public final TextView tvName;

  protected MaterialLeftBean mData;

  /**
   * Both flags are nullable; the implementation treats null as false.
   */
  protected Boolean mIsFirst;

  protected Boolean mIsPadMode;

  protected CreativeItemAdapterMaterialLeftBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivIcon, Space spBottom, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.spBottom = spBottom;
    this.tvName = tvName;
  }

  public abstract void setData(MaterialLeftBean data);

  public abstract void setIsFirst(Boolean isFirst);

  public abstract void setIsPadMode(Boolean isPadMode);
}
