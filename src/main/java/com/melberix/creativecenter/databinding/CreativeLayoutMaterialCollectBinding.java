/*
 * Declares the collection header binding: four text views, held as final references, and a
 * MaterialCollectHeaderBean variable that the concrete binding sets.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.bean.MaterialCollectHeaderBean;

public abstract class CreativeLayoutMaterialCollectBinding extends ViewDataBinding {

  @NonNull
  public final TextView cancel;
  @NonNull
  public final TextView delete;
  @NonNull
  public final TextView manager;
  @NonNull
  public final TextView title;

  protected CreativeLayoutMaterialCollectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, TextView delete, TextView manager, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.delete = delete;
    this.manager = manager;
    this.title = title;
  }

  /**
   * Holds the bean given through setData; it may be null.
   */
  @Nullable
  protected MaterialCollectHeaderBean mData;
}
