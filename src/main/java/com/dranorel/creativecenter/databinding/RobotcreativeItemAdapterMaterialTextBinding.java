/*
 * Abstract binding for a material list title row. It holds tvName and two bindable variables, name
 * and isPad, with getters here and setters left to the Impl class.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * A category title row of the material list.
 */
public abstract class RobotcreativeItemAdapterMaterialTextBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvName;

  @Bindable
  protected java.lang.String mName;

  @Bindable
  protected java.lang.Boolean mIsPad;

  /**
   * tvName is passed in from slot 1 of the subclass's bindings array.
   */
  protected RobotcreativeItemAdapterMaterialTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  /**
   * Implementations mark name dirty and request a rebind.
   */
  public abstract void setName(@Nullable java.lang.String name);

  @Nullable
  public java.lang.String getName() {
    return mName;
  }

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }
}
