/*
 * Declares handles for the views of the main editing layout: custom views, guidelines, cover
 * views, a progress bar, an edit field, an included loading binding and two stubs. It has no
 * bindable variables, so these fields are its whole surface. The subclass maps the inflated views
 * and passes them to the constructor in declared order. The two ViewStubProxy fields wrap stubs
 * whose content exists only after inflation, while creativeLoading is a nested binding with its
 * own views and pending work.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dranorel.creativecenter.customview.CmDisplayRoleView;
import com.dranorel.creativecenter.customview.CmHanshuBar;
import com.dranorel.creativecenter.customview.CmKeyboardDiscView;
import com.dranorel.creativecenter.customview.CmSideBar;
import com.dranorel.creativecenter.customview.CreateDebugView;
import com.dranorel.creativecenter.pop.CreateBlockAcotorPop;

public abstract class RobotcreativeActivityNewMainBinding extends ViewDataBinding {

  /**
   * Wraps a ViewStub; its root view and binding stay null until the stub is inflated, so callers
   * must check before use.
   */
  @NonNull
  public final ViewStubProxy bcmWeb;

  @NonNull
  public final Guideline bottomLine;

  @NonNull
  public final CmKeyboardDiscView cav;

  @NonNull
  public final ViewStubProxy cfbv;

  @NonNull
  public final CmHanshuBar chb;

  @NonNull
  public final ConstraintLayout clKeyboard;

  /**
   * Binding of the included waiting layout; its views are reached through it, not through fields
   * here.
   */
  @NonNull
  public final RobotcreativeRnWaitingBinding creativeLoading;

  @NonNull
  public final EditText edit;

  @NonNull
  public final CreateBlockAcotorPop flBlockActor;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final CreateDebugView flDebug;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView ivActorListCover;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final CmSideBar left;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final Guideline lineDebug;

  @NonNull
  public final CmDisplayRoleView middle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout rootview;

  @NonNull
  public final View sidebarCover;

  @NonNull
  public final Guideline topLine;

  @NonNull
  public final View vCover;

  @NonNull
  public final View viewShadow;

  @NonNull
  public final FrameLayout vsVideo;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. Arguments are stored
   * as given with no null check, so the subclass must supply the view from the matching slot.
   */
  protected RobotcreativeActivityNewMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy bcmWeb, Guideline bottomLine, CmKeyboardDiscView cav,
      ViewStubProxy cfbv, CmHanshuBar chb, ConstraintLayout clKeyboard,
      RobotcreativeRnWaitingBinding creativeLoading, EditText edit,
      CreateBlockAcotorPop flBlockActor, FrameLayout flCover, CreateDebugView flDebug,
      FrameLayout flProgress, ImageView ivActorListCover, ImageView ivArrowDown, CmSideBar left,
      Guideline line2, Guideline lineDebug, CmDisplayRoleView middle, ProgressBar progress,
      ConstraintLayout rootview, View sidebarCover, Guideline topLine, View vCover,
      View viewShadow, FrameLayout vsVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bcmWeb = bcmWeb;
    this.bottomLine = bottomLine;
    this.cav = cav;
    this.cfbv = cfbv;
    this.chb = chb;
    this.clKeyboard = clKeyboard;
    this.creativeLoading = creativeLoading;
    this.edit = edit;
    this.flBlockActor = flBlockActor;
    this.flCover = flCover;
    this.flDebug = flDebug;
    this.flProgress = flProgress;
    this.ivActorListCover = ivActorListCover;
    this.ivArrowDown = ivArrowDown;
    this.left = left;
    this.line2 = line2;
    this.lineDebug = lineDebug;
    this.middle = middle;
    this.progress = progress;
    this.rootview = rootview;
    this.sidebarCover = sidebarCover;
    this.topLine = topLine;
    this.vCover = vCover;
    this.viewShadow = viewShadow;
    this.vsVideo = vsVideo;
  }
}
