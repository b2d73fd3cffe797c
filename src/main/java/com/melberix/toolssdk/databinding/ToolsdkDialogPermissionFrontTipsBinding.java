/*
 * Holds typed references to the four child views of the toolsdk_dialog_permission_front_tips
 * layout: forbid and sure as TextViews, tipsIcon and tipsText as ImageViews. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with that layout id, and the shorter one passes
 * DataBindingUtil's default component. bind attaches to a view already inflated from the same
 * layout. The protected constructor only stores the views a subclass hands it, so each field is
 * set once and never changes.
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

public abstract class ToolsdkDialogPermissionFrontTipsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView forbid;

  @NonNull
  public final android.widget.TextView sure;

  @NonNull
  public final android.widget.ImageView tipsIcon;

  @NonNull
  public final android.widget.ImageView tipsText;

  protected ToolsdkDialogPermissionFrontTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView forbid, android.widget.TextView sure, android.widget.ImageView tipsIcon, android.widget.ImageView tipsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forbid = forbid;
    this.sure = sure;
    this.tipsIcon = tipsIcon;
    this.tipsText = tipsText;
  }

  @NonNull
  public static ToolsdkDialogPermissionFrontTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolsdkDialogPermissionFrontTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolsdkDialogPermissionFrontTipsBinding>inflateInternal(inflater, R.layout.toolsdk_dialog_permission_front_tips, root, attachToRoot, component);
  }

  public static ToolsdkDialogPermissionFrontTipsBinding bind(@NonNull View view) {
    // The layout id tells the data-binding mapper which binding class to build, and that is why
    // the cast to this type holds.
    return (ToolsdkDialogPermissionFrontTipsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.toolsdk_dialog_permission_front_tips);
  }
}
