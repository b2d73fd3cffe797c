/*
 * Holds typed references to the five views of a permission-check list item, one public final field
 * per view, each set once by the constructor from values a subclass supplies. Before storing the
 * views, the constructor passes the binding component, root and local field count straight to
 * ViewDataBinding.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.shapeableui.shape.CvShapeImageView;

public abstract class ItemRunCheckPermissionBinding extends ViewDataBinding {
  @NonNull
  public final CvShapeImageView ivIcon;

  @NonNull
  public final FontTextView key;

  @NonNull
  public final FontTextView tvOpen;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final FontTextView value;

  protected ItemRunCheckPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CvShapeImageView ivIcon, FontTextView key, FontTextView tvOpen, TextView tvTips,
      FontTextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.key = key;
    this.tvOpen = tvOpen;
    this.tvTips = tvTips;
    this.value = value;
  }
}
