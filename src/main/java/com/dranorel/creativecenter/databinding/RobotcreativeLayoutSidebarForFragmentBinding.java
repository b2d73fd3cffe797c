/*
 * Declares what a fragment sidebar binding exposes: five views as public final references, plus
 * the vm and sidebar that a subclass stores through setVm and setSidebar and reads when rebinding
 * or handling clicks.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.customview.CmSideBarForFragment;
import com.dranorel.creativecenter.vm.SidebarVM;

public abstract class RobotcreativeLayoutSidebarForFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bluetoothBtn;

  @NonNull
  public final ConstraintLayout bottom;

  @NonNull
  public final ImageView run;

  @NonNull
  public final ConstraintLayout sideRoot;

  @NonNull
  public final FrameLayout topview;

  /**
   * Null until setVm or setSidebar stores a value.
   */
  protected SidebarVM mVm;

  protected CmSideBarForFragment mSidebar;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass may register.
   */
  protected RobotcreativeLayoutSidebarForFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bluetoothBtn, ConstraintLayout bottom, ImageView run,
      ConstraintLayout sideRoot, FrameLayout topview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothBtn = bluetoothBtn;
    this.bottom = bottom;
    this.run = run;
    this.sideRoot = sideRoot;
    this.topview = topview;
  }

  public abstract void setVm(@Nullable SidebarVM vm);

  public abstract void setSidebar(@Nullable CmSideBarForFragment sidebar);
}
