/*
 * Declares the binding contract for an edit-background row. Ten view references are fixed at
 * construction, among them a ConstraintLayout, a Group, several ImageViews, a
 * CreativeRoundStrokeImageView2, a plain View and a TextView. Two bindable values, an ActorVO and
 * an ObserverAction, are applied by subclasses through setActor and setObserver. No getters are
 * declared here.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativecenter.customview.CreativeRoundStrokeImageView2;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class RobotcreativeItemEditBackgroundBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;
  @NonNull
  public final Group group2;
  @NonNull
  public final ImageView ivDel;
  @NonNull
  public final ImageView ivMore;
  @NonNull
  public final ImageView ivShadow;
  @NonNull
  public final CreativeRoundStrokeImageView2 ivShow;
  @NonNull
  public final ImageView ivVisible;
  @NonNull
  public final ImageView ivVisible2;
  @NonNull
  public final View moveViewBg;
  @NonNull
  public final TextView tvTitle;

  /**
   * Protected with no getter in this type, so only subclasses and same-package code can read it
   * back.
   */
  @Bindable
  protected ActorVO mActor;

  @Bindable
  protected ObserverAction mObserver;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the view arguments are stored as given, in
   * parameter order.
   */
  protected RobotcreativeItemEditBackgroundBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clRoot, Group group2, ImageView ivDel,
      ImageView ivMore, ImageView ivShadow, CreativeRoundStrokeImageView2 ivShow,
      ImageView ivVisible, ImageView ivVisible2, View moveViewBg, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.group2 = group2;
    this.ivDel = ivDel;
    this.ivMore = ivMore;
    this.ivShadow = ivShadow;
    this.ivShow = ivShow;
    this.ivVisible = ivVisible;
    this.ivVisible2 = ivVisible2;
    this.moveViewBg = moveViewBg;
    this.tvTitle = tvTitle;
  }

  public abstract void setActor(@Nullable ActorVO actor);

  public abstract void setObserver(@Nullable ObserverAction observer);
}
