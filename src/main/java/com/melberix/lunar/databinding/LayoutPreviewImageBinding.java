/*
 * Holds typed references to the image preview layout's root, delete and dismiss icons,
 * current-count label and pager. The static bind methods attach such a binding to a view that is
 * already inflated.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeImageView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class LayoutPreviewImageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final CvShapeImageView ivDelete;

  @NonNull
  public final CvShapeImageView ivDismiss;

  @NonNull
  public final CvShapeTextView tvCurrentCount;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * _localFieldCount tells the base class how many observable fields the concrete subclass tracks.
   */
  protected LayoutPreviewImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoot, CvShapeImageView ivDelete, CvShapeImageView ivDismiss,
      CvShapeTextView tvCurrentCount, ViewPager2 viewPager2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.ivDelete = ivDelete;
    this.ivDismiss = ivDismiss;
    this.tvCurrentCount = tvCurrentCount;
    this.viewPager2 = viewPager2;
  }

  public static LayoutPreviewImageBinding bind(@NonNull View view) {
    // Uses the application-wide default binding component, which is null unless one has been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPreviewImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view against layout_preview_image. The cast assumes view
    // was inflated from that layout.
    return (LayoutPreviewImageBinding)bind(component, view, R.layout.layout_preview_image);
  }
}
