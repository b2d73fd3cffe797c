/*
 * Declares typed view references for the cutout screen's data-binding layout. The class is
 * abstract: its inflate and bind helpers go through ViewDataBinding and DataBindingUtil, which
 * create the concrete binding for R.layout.toolsdk_activity_is_cutout and fill these fields
 * through the protected constructor.
 */
package com.melberix.toolssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.toolssdk.R;

public abstract class ToolsdkActivityIsCutoutBinding extends ViewDataBinding {
  /**
   * Custom view from the image selector package; this class only holds the reference.
   */
  @NonNull
  public final com.melberix.toolssdk.image_selector.widget.ManualCutOutView manualCutout;

  @NonNull
  public final android.widget.ImageView ivCorrect;

  @NonNull
  public final android.widget.ImageView ivUndo;

  @NonNull
  public final android.widget.ImageView ivReverse;

  @NonNull
  public final android.view.View clickBgPencil;

  @NonNull
  public final android.widget.TextView tvPrevew;

  @NonNull
  public final android.view.View clickBgEraser;

  @NonNull
  public final android.view.View layoutPenRange;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.view.View clickBgRange2;

  @NonNull
  public final android.view.View vRange1;

  @NonNull
  public final android.view.View vRange2;

  @NonNull
  public final android.view.View vRange3;

  @NonNull
  public final android.view.View clickBgRange1;

  @NonNull
  public final android.view.View clickBgRange3;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraint;

  @NonNull
  public final android.widget.ImageView ivEraser;

  @NonNull
  public final android.widget.TextView tvEraser;

  @NonNull
  public final android.widget.ImageView ivPencil;

  @NonNull
  public final android.widget.TextView tvPencil;

  /**
   * _bindingComponent, _root and _localFieldCount go to ViewDataBinding; the remaining arguments
   * are stored as public final fields in the given order.
   */
  protected ToolsdkActivityIsCutoutBinding(Object _bindingComponent, View _root, int _localFieldCount, com.melberix.toolssdk.image_selector.widget.ManualCutOutView manualCutout, android.widget.ImageView ivCorrect, android.widget.ImageView ivUndo, android.widget.ImageView ivReverse, android.view.View clickBgPencil, android.widget.TextView tvPrevew, android.view.View clickBgEraser, android.view.View layoutPenRange, android.widget.ImageView ivBack, android.view.View clickBgRange2, android.view.View vRange1, android.view.View vRange2, android.view.View vRange3, android.view.View clickBgRange1, android.view.View clickBgRange3, androidx.constraintlayout.widget.ConstraintLayout constraint, android.widget.ImageView ivEraser, android.widget.TextView tvEraser, android.widget.ImageView ivPencil, android.widget.TextView tvPencil) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manualCutout = manualCutout;
    this.ivCorrect = ivCorrect;
    this.ivUndo = ivUndo;
    this.ivReverse = ivReverse;
    this.clickBgPencil = clickBgPencil;
    this.tvPrevew = tvPrevew;
    this.clickBgEraser = clickBgEraser;
    this.layoutPenRange = layoutPenRange;
    this.ivBack = ivBack;
    this.clickBgRange2 = clickBgRange2;
    this.vRange1 = vRange1;
    this.vRange2 = vRange2;
    this.vRange3 = vRange3;
    this.clickBgRange1 = clickBgRange1;
    this.clickBgRange3 = clickBgRange3;
    this.constraint = constraint;
    this.ivEraser = ivEraser;
    this.tvEraser = tvEraser;
    this.ivPencil = ivPencil;
    this.tvPencil = tvPencil;
  }

  @NonNull
  public static ToolsdkActivityIsCutoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component held by DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolsdkActivityIsCutoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the plain view bindings, attachToRoot goes straight to the inflation helper, which
    // attaches the view to root itself.
    return ViewDataBinding.<ToolsdkActivityIsCutoutBinding>inflateInternal(inflater, R.layout.toolsdk_activity_is_cutout, root, attachToRoot, component);
  }

  /**
   * The layout id tells data binding which binding to build for view; the cast assumes that
   * binding is this type.
   */
  public static ToolsdkActivityIsCutoutBinding bind(@NonNull View view) {
    return (ToolsdkActivityIsCutoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.toolsdk_activity_is_cutout);
  }
}
