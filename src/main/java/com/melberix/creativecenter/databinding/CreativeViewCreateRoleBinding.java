package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.melberix.creativecenter.customview.DragRecyclerView;

/**
 * Holds the role and screen lists, their add and delete controls and the surrounding layouts, each
 * assigned once and never null, plus the bindable mObserver.
 */
public abstract class CreativeViewCreateRoleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ConstraintLayout clFunc;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final ConstraintLayout flScreenLayout;

  @NonNull
  public final ImageView ivAddScreen;

  @NonNull
  public final ImageView ivDelScreen;

  @NonNull
  public final DragRecyclerView rvRoles;

  @NonNull
  public final RecyclerView rvScreens;

  @NonNull
  public final TextView tvAddRole;

  @Bindable
  protected ObserverAction mObserver;

  /**
   * Arguments must follow field order. rvRoles must be a DragRecyclerView, while rvScreens only
   * needs to be a RecyclerView.
   */
  protected CreativeViewCreateRoleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBg, ConstraintLayout clFunc, FrameLayout flBottom,
      ConstraintLayout flScreenLayout, ImageView ivAddScreen, ImageView ivDelScreen,
      DragRecyclerView rvRoles, RecyclerView rvScreens, TextView tvAddRole) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBg = clBg;
    this.clFunc = clFunc;
    this.flBottom = flBottom;
    this.flScreenLayout = flScreenLayout;
    this.ivAddScreen = ivAddScreen;
    this.ivDelScreen = ivDelScreen;
    this.rvRoles = rvRoles;
    this.rvScreens = rvScreens;
    this.tvAddRole = tvAddRole;
  }
}
