/*
 * View binding for the player layout. bind finds four Buttons and a ToolsWebView under the root by
 * id and, if all are present, wraps them together with the root FrameLayout in a holder whose
 * fields never change. If an id is missing, bind stops at the first one and throws a
 * NullPointerException that names it. The inflate overloads inflate the layout without attaching
 * it, optionally add it to the parent, and then call bind, so every instance goes through the same
 * lookups.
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

public final class ToolsdkActivityPlayerBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the root to that class; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.Button enableVirtualBtn;

  @NonNull
  public final android.widget.Button resetBtn;

  @NonNull
  public final android.widget.Button showResetBtn;

  @NonNull
  public final android.widget.Button showVirtualKeyboardBtn;

  @NonNull
  public final com.melberix.toolssdk.view.ToolsWebView webView;

  private ToolsdkActivityPlayerBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.Button enableVirtualBtn, @NonNull android.widget.Button resetBtn, @NonNull android.widget.Button showResetBtn, @NonNull android.widget.Button showVirtualKeyboardBtn, @NonNull com.melberix.toolssdk.view.ToolsWebView webView) {
    this.rootView = rootView;
    this.enableVirtualBtn = enableVirtualBtn;
    this.resetBtn = resetBtn;
    this.showResetBtn = showResetBtn;
    this.showVirtualKeyboardBtn = showVirtualKeyboardBtn;
    this.webView = webView;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsdkActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that root is the layout's own root view, which bind
    // needs; parent only supplies layout params.
    View root = inflater.inflate(R.layout.toolsdk_activity_player, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkActivityPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found; the lookups stop at the first failure.
    missingId: {
      id = R.id.enable_virtual_btn;
      // The result is implicitly cast to Button, so a view of another class under this id throws
      // ClassCastException rather than reaching the null check.
      android.widget.Button enableVirtualBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableVirtualBtn == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      android.widget.Button resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.show_reset_btn;
      android.widget.Button showResetBtn = ViewBindings.findChildViewById(rootView, id);
      if (showResetBtn == null) {
        break missingId;
      }

      id = R.id.show_virtual_keyboard_btn;
      android.widget.Button showVirtualKeyboardBtn = ViewBindings.findChildViewById(rootView, id);
      if (showVirtualKeyboardBtn == null) {
        break missingId;
      }

      id = R.id.webView;
      // The view must be a ToolsWebView or a subclass for the implicit cast to succeed.
      com.melberix.toolssdk.view.ToolsWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ToolsdkActivityPlayerBinding((android.widget.FrameLayout) rootView, enableVirtualBtn, resetBtn, showResetBtn, showVirtualKeyboardBtn, webView);
    }
    // Turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
