/*
 * Declares the binding for a material-background list item. The constructor sets final references
 * to the item's background container, two choose icons, name text and three unbound views. Two
 * bound variables, a pad flag and a MaterialActorBean, arrive through the abstract setters, and
 * the implementation applies them to these views when pending bindings run.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativestore.bean.MaterialActorBean;

public abstract class CreativeItemAdapterMaterialBackgroundBinding extends ViewDataBinding {
  public final ConstraintLayout clBg;

  public final View collectionDownloadingBg;

  public final ImageView ivAnim;

  public final ImageView ivChoose;

  public final ImageView ivCollectChoose;

  public final TextView tvName;

  public final View vTextBg;

  /**
   * Nullable; the implementation treats a null flag as false, which gives the phone background.
   */
  protected Boolean mIsPad;

  protected MaterialActorBean mData;

  protected CreativeItemAdapterMaterialBackgroundBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBg, View collectionDownloadingBg, ImageView ivAnim,
      ImageView ivChoose, ImageView ivCollectChoose, TextView tvName, View vTextBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.collectionDownloadingBg = collectionDownloadingBg;
    this.ivAnim = ivAnim;
    this.ivChoose = ivChoose;
    this.ivCollectChoose = ivCollectChoose;
    this.tvName = tvName;
    this.vTextBg = vTextBg;
  }

  /**
   * In the implementation each setter only stores the value, marks it dirty and schedules a
   * rebind, so the views change later and not during the call.
   */
  public abstract void setIsPad(Boolean isPad);

  public abstract void setData(MaterialActorBean data);
}
