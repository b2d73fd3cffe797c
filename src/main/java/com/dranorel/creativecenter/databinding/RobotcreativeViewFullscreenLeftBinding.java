/*
 * Declares the view references and bound variables of the full-screen left-side toolbar layout for
 * Android data binding. It has the same image buttons, function row, run image and four text views
 * as the bottom binding, plus a FrameLayout and a plain View. All views are final and set once by
 * the constructor. The four @Bindable variables have abstract setters that a subclass implements,
 * and getters that only return the protected fields.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeViewFullscreenLeftBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivCenterP;

  @NonNull
  public final android.widget.ImageView ivGrids;

  @NonNull
  public final android.widget.ImageView ivOritation;

  @NonNull
  public final android.widget.ImageView ivRevert;

  @NonNull
  public final android.widget.ImageView ivUpload;

  @NonNull
  public final android.widget.FrameLayout leftToolsFramelayout;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View line;

  @NonNull
  public final android.widget.LinearLayout llFunc;

  @NonNull
  public final android.widget.ImageView run;

  @NonNull
  public final android.widget.TextView tvRotate;

  @NonNull
  public final android.widget.TextView tvScale;

  @NonNull
  public final android.widget.TextView tvTranX;

  @NonNull
  public final android.widget.TextView tvTranY;

  @Bindable
  protected java.lang.Boolean mIsPadMode;

  @Bindable
  protected com.dranorel.creativecenter.vm.StageDashboardItemVM mDashboardItemVM;

  /**
   * Typed as CmFullScreenBottomView, the same class the bottom binding uses for its self variable,
   * so this layout takes that same view type.
   */
  @Bindable
  protected com.dranorel.creativecenter.customview.CmFullScreenBottomView mSelf;

  @Bindable
  protected com.dranorel.creativestore.bean.ActorVO mActor;

  /**
   * Besides the shared fields, leftToolsFramelayout and line sit between ivUpload and llFunc in
   * the parameter list. A subclass must follow this order, because several adjacent parameters
   * share a type and a mix-up would still compile.
   */
  protected RobotcreativeViewFullscreenLeftBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivCenterP, android.widget.ImageView ivGrids, android.widget.ImageView ivOritation, android.widget.ImageView ivRevert, android.widget.ImageView ivUpload, android.widget.FrameLayout leftToolsFramelayout, android.view.View line, android.widget.LinearLayout llFunc, android.widget.ImageView run, android.widget.TextView tvRotate, android.widget.TextView tvScale, android.widget.TextView tvTranX, android.widget.TextView tvTranY) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCenterP = ivCenterP;
    this.ivGrids = ivGrids;
    this.ivOritation = ivOritation;
    this.ivRevert = ivRevert;
    this.ivUpload = ivUpload;
    this.leftToolsFramelayout = leftToolsFramelayout;
    this.line = line;
    this.llFunc = llFunc;
    this.run = run;
    this.tvRotate = tvRotate;
    this.tvScale = tvScale;
    this.tvTranX = tvTranX;
    this.tvTranY = tvTranY;
  }

  public abstract void setIsPadMode(@Nullable java.lang.Boolean isPadMode);

  @Nullable
  public java.lang.Boolean getIsPadMode() {
    return mIsPadMode;
  }

  public abstract void setDashboardItemVM(@Nullable com.dranorel.creativecenter.vm.StageDashboardItemVM dashboardItemVM);

  @Nullable
  public com.dranorel.creativecenter.vm.StageDashboardItemVM getDashboardItemVM() {
    return mDashboardItemVM;
  }

  public abstract void setSelf(@Nullable com.dranorel.creativecenter.customview.CmFullScreenBottomView self);

  @Nullable
  public com.dranorel.creativecenter.customview.CmFullScreenBottomView getSelf() {
    return mSelf;
  }

  public abstract void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO actor);

  @Nullable
  public com.dranorel.creativestore.bean.ActorVO getActor() {
    return mActor;
  }
}
