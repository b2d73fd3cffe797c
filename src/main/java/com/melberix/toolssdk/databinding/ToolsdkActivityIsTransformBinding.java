/*
 * Abstract data binding base for the transform layout. It holds references to the screen's
 * ImageTransformView, back image, confirm text and three click areas. Its static inflate and bind
 * entry points go through the data binding library, which supplies the concrete subclass and
 * passes the found views to the protected constructor.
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

public abstract class ToolsdkActivityIsTransformBinding extends ViewDataBinding {
  /**
   * Typed to the custom ImageTransformView, so that class's own methods are reachable without a
   * cast.
   */
  @NonNull
  public final com.melberix.toolssdk.image_selector.widget.ImageTransformView imageTransformV;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.TextView btnConfirm;

  /**
   * The three click areas are plain View, so any widget class under their ids is accepted.
   */
  @NonNull
  public final android.view.View clickBgTransformHorizontal;

  @NonNull
  public final android.view.View clickBgTransformRotate;

  @NonNull
  public final android.view.View clickBgTransformVertical;

  /**
   * Parameter order must match the order in which the subclass passes views from its bindings
   * array.
   */
  protected ToolsdkActivityIsTransformBinding(Object _bindingComponent, View _root, int _localFieldCount, com.melberix.toolssdk.image_selector.widget.ImageTransformView imageTransformV, android.widget.ImageView ivBack, android.widget.TextView btnConfirm, android.view.View clickBgTransformHorizontal, android.view.View clickBgTransformRotate, android.view.View clickBgTransformVertical) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageTransformV = imageTransformV;
    this.ivBack = ivBack;
    this.btnConfirm = btnConfirm;
    this.clickBgTransformHorizontal = clickBgTransformHorizontal;
    this.clickBgTransformRotate = clickBgTransformRotate;
    this.clickBgTransformVertical = clickBgTransformVertical;
  }

  @NonNull
  public static ToolsdkActivityIsTransformBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolsdkActivityIsTransformBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which concrete binding the library builds.
    return ViewDataBinding.<ToolsdkActivityIsTransformBinding>inflateInternal(inflater, R.layout.toolsdk_activity_is_transform, root, attachToRoot, component);
  }

  public static ToolsdkActivityIsTransformBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from the transform layout, using the default component.
    return (ToolsdkActivityIsTransformBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.toolsdk_activity_is_transform);
  }
}
