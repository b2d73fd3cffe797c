/*
 * Declares the material bottom section: an included material item binding, an empty-state text
 * view, and the isPad and listener variables that the subclass passes down into the included
 * binding.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.adpater.MaterialActorAdapter;

public abstract class RobotcreativeLayoutMaterialBottomBinding extends ViewDataBinding {

  /**
   * Binding of the included material item layout. This section's isPad and listener reach the
   * item's views only through it.
   */
  @NonNull
  public final RobotcreativeLayoutMaterialItemBinding clude;
  @NonNull
  public final TextView emptyTips;

  protected RobotcreativeLayoutMaterialBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RobotcreativeLayoutMaterialItemBinding clude, TextView emptyTips) {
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
