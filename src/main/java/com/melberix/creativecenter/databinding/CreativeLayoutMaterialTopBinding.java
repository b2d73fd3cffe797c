/*
 * Abstract binding for the material list's header row: a concrete subclass implements the three
 * setters, which take a listener, a MaterialHeaderInfo and a pad flag and are backed by the
 * protected fields below.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.bean.MaterialHeaderInfo;
import com.melberix.creativecenter.adpater.MaterialActorAdapter;

/**
 * The header row of the material list: an included item layout, include, that gets isPad and
 * listener.
 */
public abstract class CreativeLayoutMaterialTopBinding extends ViewDataBinding {
  @NonNull
  public final CreativeLayoutMaterialItemBinding include;

  protected CreativeLayoutMaterialTopBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CreativeLayoutMaterialItemBinding include) {
    // The root view and the local field count go to ViewDataBinding, which runs the binding
    // lifecycle.
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
  }

  @Nullable
  protected MaterialActorAdapter.OnOtherListener mListener;
  public abstract void setListener(@Nullable MaterialActorAdapter.OnOtherListener listener);
  @Nullable
  protected MaterialHeaderInfo mBean;
  public abstract void setBean(@Nullable MaterialHeaderInfo bean);
  /**
   * Boxed, so a setter can be called with null, and null stays distinct from false.
   */
  @Nullable
  protected Boolean mIsPad;
  public abstract void setIsPad(@Nullable Boolean isPad);
}
