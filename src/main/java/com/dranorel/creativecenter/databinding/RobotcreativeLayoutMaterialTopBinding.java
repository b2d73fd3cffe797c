/*
 * Declares the header row binding of the material list: one included material item binding plus
 * bean, pad flag and listener variables whose setters a generated subclass implements. The
 * constructor receives the included binding already built from the inflated layout.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.adpater.MaterialActorAdapter;
import com.dranorel.creativecenter.bean.MaterialHeaderInfo;

public abstract class RobotcreativeLayoutMaterialTopBinding extends ViewDataBinding {

  /**
   * Child binding of the included item layout; the subclass pushes isPad and listener into it and
   * runs its bindings.
   */
  @NonNull
  public final RobotcreativeLayoutMaterialItemBinding include;

  protected RobotcreativeLayoutMaterialTopBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RobotcreativeLayoutMaterialItemBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
  }

  @Nullable
  protected MaterialHeaderInfo mBean;
  public abstract void setBean(@Nullable MaterialHeaderInfo bean);
  @Nullable
  protected Boolean mIsPad;
  public abstract void setIsPad(@Nullable Boolean isPad);
  @Nullable
  protected MaterialActorAdapter.OnOtherListener mListener;
  public abstract void setListener(@Nullable MaterialActorAdapter.OnOtherListener listener);
}
