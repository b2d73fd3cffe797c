/*
 * Holds the title row's one TextView and two variables, name and isPad. The subclass setters store
 * each value in the protected fields here and schedule a rebind. The getters return whatever was
 * stored last, even before that rebind has run.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * A category title row of the material list; an empty name is a spacer.
 */
public abstract class CreativeItemAdapterMaterialTextBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvName;

  /**
   * The view comes in already found and cast, and because it is final, tvName stays that view for
   * the life of the binding.
   */
  protected CreativeItemAdapterMaterialTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  @Nullable
  protected java.lang.String mName;

  public abstract void setName(@Nullable java.lang.String name);

  @Nullable
  public java.lang.String getName() {
    return mName;
  }

  @Nullable
  protected java.lang.Boolean mIsPad;

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }
}
