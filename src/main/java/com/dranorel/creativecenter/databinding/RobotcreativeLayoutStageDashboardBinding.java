/*
 * Describes a stage dashboard layout as a ViewDataBinding: it exposes nine child views (four
 * ImageViews, one LinearLayout and four TextViews) as public final fields and keeps four @Bindable
 * variables in protected fields. The constructor passes the binding component, root and local
 * field count to ViewDataBinding before it stores the views. A concrete subclass implements the
 * abstract setters that write those variables.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.customview.CmStageDashboardView;
import com.dranorel.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class RobotcreativeLayoutStageDashboardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCenterP;

  @NonNull
  public final ImageView ivGrids;

  @NonNull
  public final ImageView ivOritation;

  @NonNull
  public final ImageView ivRevert;

  @NonNull
  public final LinearLayout llFunc;

  @NonNull
  public final TextView tvRotate;

  @NonNull
  public final TextView tvScale;

  @NonNull
  public final TextView tvTranX;

  @NonNull
  public final TextView tvTranY;

  @Bindable
  protected StageDashboardItemVM mDashboardItemVM;

  @Bindable
  protected CmStageDashboardView mSelf;

  /**
   * A boxed Boolean, so it can hold null as well as true or false, and getIsPadMode returns it as
   * it is; a caller that unboxes the result must handle null.
   */
  @Bindable
  protected Boolean mIsPadMode;

  @Bindable
  protected ActorVO mActor;

  /**
   * Several parameters share a type, so the order of the arguments alone decides which view lands
   * in which field.
   */
  protected RobotcreativeLayoutStageDashboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivCenterP, ImageView ivGrids, ImageView ivOritation,
      ImageView ivRevert, LinearLayout llFunc, TextView tvRotate, TextView tvScale,
      TextView tvTranX, TextView tvTranY) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCenterP = ivCenterP;
    this.ivGrids = ivGrids;
    this.ivOritation = ivOritation;
    this.ivRevert = ivRevert;
    this.llFunc = llFunc;
    this.tvRotate = tvRotate;
    this.tvScale = tvScale;
    this.tvTranX = tvTranX;
    this.tvTranY = tvTranY;
  }

  public abstract void setDashboardItemVM(@Nullable StageDashboardItemVM dashboardItemVM);

  public abstract void setSelf(@Nullable CmStageDashboardView self);

  public abstract void setIsPadMode(@Nullable Boolean isPadMode);

  /**
   * The getters only read the protected fields, so they return whatever the subclass setter last
   * stored, or null before any set.
   */
  @Nullable
  public StageDashboardItemVM getDashboardItemVM() {
    return mDashboardItemVM;
  }

  @Nullable
  public CmStageDashboardView getSelf() {
    return mSelf;
  }

  @Nullable
  public Boolean getIsPadMode() {
    return mIsPadMode;
  }
}
