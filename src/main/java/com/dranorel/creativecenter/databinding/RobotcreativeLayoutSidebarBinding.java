/*
 * Abstract binding for a sidebar layout with five views: three image views, a plain View and a
 * ConstraintLayout. It also declares two bindable variables, a SidebarVM and a CmSideBar. A
 * generated subclass implements both setters and applies the values to the views.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeLayoutSidebarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView bluetoothBtn;

  @NonNull
  public final android.view.View line;

  @NonNull
  public final android.widget.ImageView menu;

  @NonNull
  public final android.widget.ImageView run;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout sideBackground;

  /**
   * Each variable has a getter here that returns the stored field and an abstract setter the
   * subclass implements. Both may hold null.
   */
  @Bindable
  protected com.dranorel.creativecenter.vm.SidebarVM mVm;

  @Bindable
  protected com.dranorel.creativecenter.customview.CmSideBar mSidebar;

  /**
   * Stores the views the subclass resolved from its binding array. They are final and are set only
   * here.
   */
  protected RobotcreativeLayoutSidebarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView bluetoothBtn, android.view.View line, android.widget.ImageView menu, android.widget.ImageView run, androidx.constraintlayout.widget.ConstraintLayout sideBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothBtn = bluetoothBtn;
    this.line = line;
    this.menu = menu;
    this.run = run;
    this.sideBackground = sideBackground;
  }

  public abstract void setVm(@Nullable com.dranorel.creativecenter.vm.SidebarVM vm);

  @Nullable
  public com.dranorel.creativecenter.vm.SidebarVM getVm() {
    return mVm;
  }

  public abstract void setSidebar(@Nullable com.dranorel.creativecenter.customview.CmSideBar sidebar);

  @Nullable
  public com.dranorel.creativecenter.customview.CmSideBar getSidebar() {
    return mSidebar;
  }
}
