/*
 * Holds the views of a scene edit row: a FrameLayout root, a background view, and an index
 * TextView that may be null. It also stores an isPad Boolean, which a subclass must set through
 * setIsPad.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeItemSceneEditBinding extends ViewDataBinding {

  @Nullable
  public final TextView index;

  @NonNull
  public final FrameLayout rlRoot;

  @NonNull
  public final View vBg;

  protected Boolean mIsPad;

  protected RobotcreativeItemSceneEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView index, FrameLayout rlRoot, View vBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.index = index;
    this.rlRoot = rlRoot;
    this.vBg = vBg;
  }

  /**
   * Implementations are expected to store the value in mIsPad, and a null value is permitted.
   */
  public abstract void setIsPad(@Nullable Boolean isPad);
}
