/*
 * Holds typed references to the 20 child views of the AI image canvas layout plus its
 * ConstraintLayout root. inflate creates R.layout.toolsdk_activity_aiimage_canvas and hands the
 * root to bind; bind looks up each child in a fixed order and builds a binding if every child is
 * found, otherwise it throws naming the first missing id. All fields are final and set once in the
 * private constructor.
 */
package com.melberix.toolssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.toolssdk.R;

public final class ToolsdkActivityAiimageCanvasBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * Custom canvas view; the assignment in bind checks the found view against this declared type,
   * so an id bound to another view class throws ClassCastException there.
   */
  @NonNull
  public final com.melberix.toolssdk.view.customize.AiImageEditCanvasView aiImageEditCanvasView;

  @NonNull
  public final android.view.View bgAiImageClearCanvas;

  @NonNull
  public final android.view.View bgCanvasTools;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clCanvas;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clSelectImageMode;

  /**
   * A Group is a ConstraintLayout helper with no drawing of its own; it is looked up like any
   * child, and its visibility applies to the views it references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group groupLoading;

  @NonNull
  public final android.widget.ImageView ivAiImageClearCanvas;

  @NonNull
  public final android.widget.ImageView ivBackground;

  @NonNull
  public final android.widget.ImageView ivBgOpenSelectImageMode;

  @NonNull
  public final android.widget.ImageView ivClosePage;

  @NonNull
  public final android.widget.ImageView ivOpenSelectImageMode;

  /**
   * Like every field here, non-null once bound, since bind builds no binding while any view is
   * missing.
   */
  @NonNull
  public final android.widget.ImageView ivProgress;

  /**
   * Plain RecyclerView references; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvDrawTools;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSelectMode;

  @NonNull
  public final android.widget.TextView tvAiImageClearCanvas;

  @NonNull
  public final android.widget.TextView tvCancel;

  @NonNull
  public final android.widget.TextView tvConfirmCanvas;

  @NonNull
  public final android.widget.TextView tvConfirmMode;

  @NonNull
  public final android.widget.TextView tvLoadingCancel;

  @NonNull
  public final android.widget.TextView tvProgress;

  /**
   * Private, so instances come from bind, which passes views found under one root in the same
   * order as these parameters.
   */
  private ToolsdkActivityAiimageCanvasBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull com.melberix.toolssdk.view.customize.AiImageEditCanvasView aiImageEditCanvasView, @NonNull android.view.View bgAiImageClearCanvas, @NonNull android.view.View bgCanvasTools, @NonNull androidx.constraintlayout.widget.ConstraintLayout clCanvas, @NonNull androidx.constraintlayout.widget.ConstraintLayout clSelectImageMode, @NonNull androidx.constraintlayout.widget.Group groupLoading, @NonNull android.widget.ImageView ivAiImageClearCanvas, @NonNull android.widget.ImageView ivBackground, @NonNull android.widget.ImageView ivBgOpenSelectImageMode, @NonNull android.widget.ImageView ivClosePage, @NonNull android.widget.ImageView ivOpenSelectImageMode, @NonNull android.widget.ImageView ivProgress, @NonNull androidx.recyclerview.widget.RecyclerView rvDrawTools, @NonNull androidx.recyclerview.widget.RecyclerView rvSelectMode, @NonNull android.widget.TextView tvAiImageClearCanvas, @NonNull android.widget.TextView tvCancel, @NonNull android.widget.TextView tvConfirmCanvas, @NonNull android.widget.TextView tvConfirmMode, @NonNull android.widget.TextView tvLoadingCancel, @NonNull android.widget.TextView tvProgress) {
    this.rootView = rootView;
    this.aiImageEditCanvasView = aiImageEditCanvasView;
    this.bgAiImageClearCanvas = bgAiImageClearCanvas;
    this.bgCanvasTools = bgCanvasTools;
    this.clCanvas = clCanvas;
    this.clSelectImageMode = clSelectImageMode;
    this.groupLoading = groupLoading;
    this.ivAiImageClearCanvas = ivAiImageClearCanvas;
    this.ivBackground = ivBackground;
    this.ivBgOpenSelectImageMode = ivBgOpenSelectImageMode;
    this.ivClosePage = ivClosePage;
    this.ivOpenSelectImageMode = ivOpenSelectImageMode;
    this.ivProgress = ivProgress;
    this.rvDrawTools = rvDrawTools;
    this.rvSelectMode = rvSelectMode;
    this.tvAiImageClearCanvas = tvAiImageClearCanvas;
    this.tvCancel = tvCancel;
    this.tvConfirmCanvas = tvConfirmCanvas;
    this.tvConfirmMode = tvConfirmMode;
    this.tvLoadingCancel = tvLoadingCancel;
    this.tvProgress = tvProgress;
  }

  /**
   * Returns the root passed to bind, with the narrower ConstraintLayout type rather than the View
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsdkActivityAiimageCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the root's XML layout params are
    // not applied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkActivityAiimageCanvasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true: the view is added with
    // addView after inflation, so bind gets the layout root instead of the parent; a null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.toolsdk_activity_aiimage_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkActivityAiimageCanvasBinding bind(@NonNull View rootView) {
    // Each step writes id before its lookup, so when a lookup fails and control breaks out, id
    // still holds the resource that was not found.
    int id;
    // Labeled block used as an early exit: any null lookup jumps past the return to the throw
    // below.
    missingId: {
      // Lookups search below the root, not the root itself, and run in this fixed order; if both
      // tv_cancel and tv_progress are missing, only tv_cancel is reported because it is checked
      // first.
      id = R.id.ai_image_edit_canvas_view;
      com.melberix.toolssdk.view.customize.AiImageEditCanvasView aiImageEditCanvasView = ViewBindings.findChildViewById(rootView, id);
      if (aiImageEditCanvasView == null) {
        break missingId;
      }

      id = R.id.bg_ai_image_clear_canvas;
      android.view.View bgAiImageClearCanvas = ViewBindings.findChildViewById(rootView, id);
      if (bgAiImageClearCanvas == null) {
        break missingId;
      }

      id = R.id.bg_canvas_tools;
      android.view.View bgCanvasTools = ViewBindings.findChildViewById(rootView, id);
      if (bgCanvasTools == null) {
        break missingId;
      }

      id = R.id.cl_canvas;
      androidx.constraintlayout.widget.ConstraintLayout clCanvas = ViewBindings.findChildViewById(rootView, id);
      if (clCanvas == null) {
        break missingId;
      }

      id = R.id.cl_select_image_mode;
      androidx.constraintlayout.widget.ConstraintLayout clSelectImageMode = ViewBindings.findChildViewById(rootView, id);
      if (clSelectImageMode == null) {
        break missingId;
      }

      id = R.id.group_loading;
      androidx.constraintlayout.widget.Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R.id.iv_ai_image_clear_canvas;
      android.widget.ImageView ivAiImageClearCanvas = ViewBindings.findChildViewById(rootView, id);
      if (ivAiImageClearCanvas == null) {
        break missingId;
      }

      id = R.id.iv_background;
      android.widget.ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_bg_open_select_image_mode;
      android.widget.ImageView ivBgOpenSelectImageMode = ViewBindings.findChildViewById(rootView, id);
      if (ivBgOpenSelectImageMode == null) {
        break missingId;
      }

      id = R.id.iv_close_page;
      android.widget.ImageView ivClosePage = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePage == null) {
        break missingId;
      }

      id = R.id.iv_open_select_image_mode;
      android.widget.ImageView ivOpenSelectImageMode = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSelectImageMode == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      android.widget.ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.rv_draw_tools;
      androidx.recyclerview.widget.RecyclerView rvDrawTools = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawTools == null) {
        break missingId;
      }

      id = R.id.rv_select_mode;
      androidx.recyclerview.widget.RecyclerView rvSelectMode = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectMode == null) {
        break missingId;
      }

      id = R.id.tv_ai_image_clear_canvas;
      android.widget.TextView tvAiImageClearCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvAiImageClearCanvas == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      android.widget.TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm_canvas;
      android.widget.TextView tvConfirmCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmCanvas == null) {
        break missingId;
      }

      id = R.id.tv_confirm_mode;
      android.widget.TextView tvConfirmMode = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmMode == null) {
        break missingId;
      }

      id = R.id.tv_loading_cancel;
      android.widget.TextView tvLoadingCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingCancel == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      android.widget.TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // Reached after all 20 lookups succeed; the root is cast to ConstraintLayout, so a layout
      // with another root type throws ClassCastException here.
      return new ToolsdkActivityAiimageCanvasBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, aiImageEditCanvasView, bgAiImageClearCanvas, bgCanvasTools, clCanvas, clSelectImageMode, groupLoading, ivAiImageClearCanvas, ivBackground, ivBgOpenSelectImageMode, ivClosePage, ivOpenSelectImageMode, ivProgress, rvDrawTools, rvSelectMode, tvAiImageClearCanvas, tvCancel, tvConfirmCanvas, tvConfirmMode, tvLoadingCancel, tvProgress);
    }
    // Turns the numeric id into its package-qualified resource name, for example one ending in
    // id/tv_cancel, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception rather than a partial binding when the inflated layout lacks a
    // required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
