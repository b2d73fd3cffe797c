/*
 * Declares the run-check screen's views as typed fields: the share button, background, back icon,
 * button background, top image and list. It also declares a RunCheckViewModel variable that
 * subclasses store in mVm through setVm and read when they rebind.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.lunar.viewmodel.mine.RunCheckViewModel;
import com.melberix.shapeableui.shape.CvShapeConstraintLayout;
import com.melberix.shapeableui.shape.CvShapeImageView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class RunCheckDataBinding extends ViewDataBinding {
  @NonNull
  public final CvShapeTextView btnShare;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final CvShapeImageView ivBack;

  @NonNull
  public final CvShapeConstraintLayout ivBtnBg;

  @NonNull
  public final CvShapeImageView ivTopBg;

  @NonNull
  public final RecyclerView rvRunCheck;

  /**
   * Holds the view model the subclass reads on each bindings pass. It is null until setVm is
   * called.
   */
  @Bindable
  protected RunCheckViewModel mVm;

  /**
   * Only stores the views. _localFieldCount tells the base class how many observable fields the
   * subclass watches.
   */
  protected RunCheckDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CvShapeTextView btnShare, ConstraintLayout clBg, CvShapeImageView ivBack,
      CvShapeConstraintLayout ivBtnBg, CvShapeImageView ivTopBg, RecyclerView rvRunCheck) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShare = btnShare;
    this.clBg = clBg;
    this.ivBack = ivBack;
    this.ivBtnBg = ivBtnBg;
    this.ivTopBg = ivTopBg;
    this.rvRunCheck = rvRunCheck;
  }

  /**
   * Implementations store vm, mark it dirty and request a rebind.
   */
  public abstract void setVm(@Nullable RunCheckViewModel vm);
}
