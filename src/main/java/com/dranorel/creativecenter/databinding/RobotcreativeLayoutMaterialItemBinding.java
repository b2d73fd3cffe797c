/*
 * Declares the material item views, three of which the subclass wires to clicks, plus the isPad,
 * listener and version bean variables. Setters are declared for isPad and listener; mVersionBean
 * has none in this class.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.adpater.MaterialActorAdapter;
import com.dranorel.creativecenter.bean.MaterialHeaderInfo;

public abstract class RobotcreativeLayoutMaterialItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivThemeMarterial;
  @NonNull
  public final ConstraintLayout themeLayout;
  @NonNull
  public final TextView tvAlbum;
  @NonNull
  public final TextView tvCanves;
  @NonNull
  public final TextView tvThemeMarterial;
  @NonNull
  public final View vGuide;
  @NonNull
  public final View vThemeNeedUpdate;

  /**
   * Each view arrives already cast from the subclass's bindings array and is kept in a final
   * field, so the references stay fixed for the life of the binding.
   */
  protected RobotcreativeLayoutMaterialItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivThemeMarterial, ConstraintLayout themeLayout,
      TextView tvAlbum, TextView tvCanves, TextView tvThemeMarterial, View vGuide,
      View vThemeNeedUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivThemeMarterial = ivThemeMarterial;
    this.themeLayout = themeLayout;
    this.tvAlbum = tvAlbum;
    this.tvCanves = tvCanves;
    this.tvThemeMarterial = tvThemeMarterial;
    this.vGuide = vGuide;
    this.vThemeNeedUpdate = vThemeNeedUpdate;
  }

  @Nullable
  protected Boolean mIsPad;
  public abstract void setIsPad(@Nullable Boolean isPad);
  /**
   * Receives the theme, album and canvas clicks. The subclass reads this field at click time, so
   * while it is null those clicks do nothing.
   */
  @Nullable
  protected MaterialActorAdapter.OnOtherListener mListener;
  public abstract void setListener(@Nullable MaterialActorAdapter.OnOtherListener listener);
  @Nullable
  protected MaterialHeaderInfo mVersionBean;
}
