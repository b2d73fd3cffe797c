/*
 * Holds typed, non-null references to the main creative screen's views, so callers can use them
 * without id lookups; it declares no bindable variables. Two members are ViewStubProxy wrappers
 * whose views exist only after inflation. creativeLoading is the nested binding of an included
 * layout, so its views are reached through that object. All fields are final and set once by the
 * constructor.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.melberix.creativecenter.customview.CmDisplayRoleView;
import com.melberix.creativecenter.customview.CmHanshuBar;
import com.melberix.creativecenter.customview.CmKeyboardDiscView;
import com.melberix.creativecenter.customview.CmSideBar;
import com.melberix.creativecenter.customview.CreateDebugView;
import com.melberix.creativecenter.pop.CreateBlockAcotorPop;

public abstract class CreativeActivityNewMainBinding extends ViewDataBinding {
  /**
   * Before inflation only the proxy exists; check isInflated or use setOnInflateListener before
   * reading getRoot or getBinding.
   */
  @NonNull
  public final ViewStubProxy bcmWeb;

  /**
   * bottomLine, line2, lineDebug and topLine are ConstraintLayout Guidelines, invisible helpers
   * that other views are positioned against.
   */
  @NonNull
  public final Guideline bottomLine;

  @NonNull
  public final CmKeyboardDiscView cav;

  /**
   * Inflated lazily, the same way as bcmWeb.
   */
  @NonNull
  public final ViewStubProxy cfbv;

  @NonNull
  public final CmHanshuBar chb;

  @NonNull
  public final ConstraintLayout clKeyboard;

  /**
   * Nested binding for an included layout; its own fields expose the loading views.
   */
  @NonNull
  public final CreativeRnWaitingBinding creativeLoading;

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
  public final ImageView ivCutActorHeader;

  @NonNull
  public final CmSideBar left;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final Guideline lineDebug;

  @NonNull
  public final LinearLayout llCurrentActor;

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
  public final TextView tvCutActorName;

  @NonNull
  public final View vCover;

  @NonNull
  public final View viewShadow;

  @NonNull
  public final FrameLayout vsVideo;

  /**
   * Many parameters share a type: three FrameLayouts, four Guidelines, three ImageViews, three
   * plain Views, two ConstraintLayouts and two ViewStubProxy. An argument out of order still
   * compiles but binds the wrong view, so a caller must pass them in exactly this order.
   */
  protected CreativeActivityNewMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy bcmWeb, Guideline bottomLine, CmKeyboardDiscView cav,
      ViewStubProxy cfbv, CmHanshuBar chb, ConstraintLayout clKeyboard,
      CreativeRnWaitingBinding creativeLoading, EditText edit, CreateBlockAcotorPop flBlockActor,
      FrameLayout flCover, CreateDebugView flDebug, FrameLayout flProgress, ImageView ivActorListCover,
      ImageView ivArrowDown, ImageView ivCutActorHeader, CmSideBar left, Guideline line2,
      Guideline lineDebug, LinearLayout llCurrentActor, CmDisplayRoleView middle,
      ProgressBar progress, ConstraintLayout rootview, View sidebarCover, Guideline topLine,
      TextView tvCutActorName, View vCover, View viewShadow, FrameLayout vsVideo) {
    // _localFieldCount tells the parent how many observable fields to track for this binding.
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
    this.ivCutActorHeader = ivCutActorHeader;
    this.left = left;
    this.line2 = line2;
    this.lineDebug = lineDebug;
    this.llCurrentActor = llCurrentActor;
    this.middle = middle;
    this.progress = progress;
    this.rootview = rootview;
    this.sidebarCover = sidebarCover;
    this.topLine = topLine;
    this.tvCutActorName = tvCutActorName;
    this.vCover = vCover;
    this.viewShadow = viewShadow;
    this.vsVideo = vsVideo;
  }
}
