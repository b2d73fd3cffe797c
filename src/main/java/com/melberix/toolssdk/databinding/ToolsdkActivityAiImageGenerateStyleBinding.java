/*
 * Holds typed references to the views of the AI image style layout. inflate builds the layout and
 * passes the root to bind, which finds each required child by id and either returns a binding
 * holding all seven or throws for the first one missing. The root must be a ConstraintLayout
 * because bind casts it, and getRoot returns it.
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

public final class ToolsdkActivityAiImageGenerateStyleBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.view.View bgAiConfirmCanvas;

  @NonNull
  public final android.view.View bgAiImageRefresh;

  @NonNull
  public final android.view.View bgCanvasTools;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clCanvas;

  @NonNull
  public final android.widget.ImageView ivClosePage;

  @NonNull
  public final android.widget.ImageView ivResult;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvStyle;

  private ToolsdkActivityAiImageGenerateStyleBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.view.View bgAiConfirmCanvas, @NonNull android.view.View bgAiImageRefresh, @NonNull android.view.View bgCanvasTools, @NonNull androidx.constraintlayout.widget.ConstraintLayout clCanvas, @NonNull android.widget.ImageView ivClosePage, @NonNull android.widget.ImageView ivResult, @NonNull androidx.recyclerview.widget.RecyclerView rvStyle) {
    this.rootView = rootView;
    this.bgAiConfirmCanvas = bgAiConfirmCanvas;
    this.bgAiImageRefresh = bgAiImageRefresh;
    this.bgCanvasTools = bgCanvasTools;
    this.clCanvas = clCanvas;
    this.ivClosePage = ivClosePage;
    this.ivResult = ivResult;
    this.rvStyle = rvStyle;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsdkActivityAiImageGenerateStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params on the root from XML are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkActivityAiImageGenerateStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, and the root is added by hand afterwards, so bind receives
    // the layout root rather than the parent; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.toolsdk_activity_ai_image_generate_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkActivityAiImageGenerateStyleBinding bind(@NonNull View rootView) {
    // id is written before each lookup, so after a break it still names the view that was not
    // found.
    int id;
    // Each null lookup breaks out of this block to the throw below; reaching the return means all
    // seven views were found.
    missingId: {
      id = R.id.bg_ai_confirm_canvas;
      android.view.View bgAiConfirmCanvas = ViewBindings.findChildViewById(rootView, id);
      if (bgAiConfirmCanvas == null) {
        break missingId;
      }

      id = R.id.bg_ai_image_refresh;
      android.view.View bgAiImageRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bgAiImageRefresh == null) {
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

      id = R.id.iv_close_page;
      android.widget.ImageView ivClosePage = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePage == null) {
        break missingId;
      }

      id = R.id.iv_result;
      android.widget.ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.rv_style;
      androidx.recyclerview.widget.RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ToolsdkActivityAiImageGenerateStyleBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, bgAiConfirmCanvas, bgAiImageRefresh, bgCanvasTools, clCanvas, ivClosePage, ivResult, rvStyle);
    }
    // Example: if iv_result is missing, id equals R.id.iv_result here and the message carries its
    // package-qualified name ending in id/iv_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
