/*
 * Declares the typed view holder for the creation fragment layout: a ViewDataBinding subclass
 * whose public final fields expose the root CreationRootLayout, three ViewStub slots, the included
 * waiting-screen binding, two guidelines, the progress views and the sidebar cover. A subclass
 * resolves each view and passes it to the constructor once, so every field is set when
 * construction ends and, being final, is never reassigned.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dranorel.creativecenter.customview.CmHanshuBar;
import com.dranorel.creativecenter.customview.CreationRootLayout;

public abstract class RobotcreativeBcmFragmentBinding extends ViewDataBinding {
  /**
   * Wraps a ViewStub; its inflated view and child binding exist only after the stub has been
   * inflated, so callers check for them before use.
   */
  @NonNull
  public final ViewStubProxy bcmWeb;

  @NonNull
  public final Guideline bottomLine;

  @NonNull
  public final CmHanshuBar chb;

  /**
   * Binding of the included waiting layout; the outer binding forwards rebinds and pending-state
   * checks to it.
   */
  @NonNull
  public final RobotcreativeRnWaitingBinding creativeLoading;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ViewStubProxy leftFragmentViewStub;

  @NonNull
  public final ViewStubProxy leftViewStub;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final CreationRootLayout rootLayout;

  @NonNull
  public final View sidebarCover;

  @NonNull
  public final Guideline topLine;

  /**
   * _localFieldCount tells the base class how many observable slots to track; the subclass passes
   * 1, which is the slot for creativeLoading.
   */
  protected RobotcreativeBcmFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy bcmWeb, Guideline bottomLine, CmHanshuBar chb,
      RobotcreativeRnWaitingBinding creativeLoading, FrameLayout flProgress,
      ViewStubProxy leftFragmentViewStub, ViewStubProxy leftViewStub, ProgressBar progress,
      CreationRootLayout rootLayout, View sidebarCover, Guideline topLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bcmWeb = bcmWeb;
    this.bottomLine = bottomLine;
    this.chb = chb;
    this.creativeLoading = creativeLoading;
    this.flProgress = flProgress;
    this.leftFragmentViewStub = leftFragmentViewStub;
    this.leftViewStub = leftViewStub;
    this.progress = progress;
    this.rootLayout = rootLayout;
    this.sidebarCover = sidebarCover;
    this.topLine = topLine;
  }
}
