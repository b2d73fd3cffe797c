/*
 * Abstract data binding base for the preview layout. It holds public final references to the
 * preview screen's views and provides static entry points that produce a binding either by
 * inflating the layout or by attaching to a view that is already inflated. Both paths go through
 * the data binding library, which picks the concrete subclass for the layout id and passes the
 * views it looked up into the protected constructor. Callers then reach each view through its
 * field instead of looking it up themselves.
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

public abstract class ToolsdkActivityIsPreviewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnConfirm;

  @NonNull
  public final android.widget.ImageView ivUndo;

  @NonNull
  public final android.widget.ImageView ivReverse;

  /**
   * Typed to the custom ManualCutOutView, so callers can use that class's methods without casting.
   */
  @NonNull
  public final com.melberix.toolssdk.image_selector.widget.ManualCutOutView ivContent;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.view.View loadingLayout;

  /**
   * No adapter is attached here; the binding only holds the reference.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvImageList;

  @NonNull
  public final android.view.View clickBgAiCutout;

  @NonNull
  public final android.view.View clickManualCutout;

  @NonNull
  public final android.widget.ImageView ivSelect;

  @NonNull
  public final android.view.View clickBgIvSelect;

  @NonNull
  public final android.widget.ImageView ivLoadingAnim;

  @NonNull
  public final android.widget.TextView tvCancel;

  @NonNull
  public final android.widget.ImageView ivAiCutout;

  @NonNull
  public final android.widget.ImageView ivManualCutout;

  @NonNull
  public final android.widget.TextView tvAiCutout;

  @NonNull
  public final android.widget.TextView tvManualCutout;

  /**
   * Receives views that the subclass has already found and assigns them in parameter order, so the
   * subclass must pass its casts in exactly this order or fields receive the wrong views.
   */
  protected ToolsdkActivityIsPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView btnConfirm, android.widget.ImageView ivUndo, android.widget.ImageView ivReverse, com.melberix.toolssdk.image_selector.widget.ManualCutOutView ivContent, android.widget.ImageView ivBack, android.view.View loadingLayout, androidx.recyclerview.widget.RecyclerView rvImageList, android.view.View clickBgAiCutout, android.view.View clickManualCutout, android.widget.ImageView ivSelect, android.view.View clickBgIvSelect, android.widget.ImageView ivLoadingAnim, android.widget.TextView tvCancel, android.widget.ImageView ivAiCutout, android.widget.ImageView ivManualCutout, android.widget.TextView tvAiCutout, android.widget.TextView tvManualCutout) {
    // _localFieldCount tells the parent how many observable fields to track; the preview subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.ivUndo = ivUndo;
    this.ivReverse = ivReverse;
    this.ivContent = ivContent;
    this.ivBack = ivBack;
    this.loadingLayout = loadingLayout;
    this.rvImageList = rvImageList;
    this.clickBgAiCutout = clickBgAiCutout;
    this.clickManualCutout = clickManualCutout;
    this.ivSelect = ivSelect;
    this.clickBgIvSelect = clickBgIvSelect;
    this.ivLoadingAnim = ivLoadingAnim;
    this.tvCancel = tvCancel;
    this.ivAiCutout = ivAiCutout;
    this.ivManualCutout = ivManualCutout;
    this.tvAiCutout = tvAiCutout;
    this.tvManualCutout = tvManualCutout;
  }

  @NonNull
  public static ToolsdkActivityIsPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolsdkActivityIsPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which concrete binding the library builds; root may be null, in which
    // case the inflated view gets no layout params from a parent.
    return ViewDataBinding.<ToolsdkActivityIsPreviewBinding>inflateInternal(inflater, R.layout.toolsdk_activity_is_preview, root, attachToRoot, component);
  }

  public static ToolsdkActivityIsPreviewBinding bind(@NonNull View view) {
    // Binds a view already inflated from the preview layout, using the default component.
    return (ToolsdkActivityIsPreviewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.toolsdk_activity_is_preview);
  }
}
