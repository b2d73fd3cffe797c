/*
 * Declares the bottom-area binding: an included material item binding named clude, an empty-state
 * text view, and two variables, the pad flag and an adapter listener. The concrete binding
 * implements the setters so that a change rebinds the views.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.adpater.MaterialActorAdapter;

public abstract class CreativeLayoutMaterialBottomBinding extends ViewDataBinding {

  /**
   * Binding of the included item layout; the concrete class forwards isPad and the listener to it.
   */
  @NonNull
  public final CreativeLayoutMaterialItemBinding clude;
  @NonNull
  public final TextView emptyTips;

  protected CreativeLayoutMaterialBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CreativeLayoutMaterialItemBinding clude, TextView emptyTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clude = clude;
    this.emptyTips = emptyTips;
  }

  @Nullable
  protected Boolean mIsPad;
  public abstract void setIsPad(@Nullable Boolean isPad);
  @Nullable
  protected MaterialActorAdapter.OnOtherListener mListener;
  public abstract void setListener(@Nullable MaterialActorAdapter.OnOtherListener listener);
}
