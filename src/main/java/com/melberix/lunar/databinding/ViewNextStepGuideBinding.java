/*
 * Exposes five views of one layout: a plain View, two ImageViews, a TextView and a
 * CvShapeTextView. It also provides static inflate methods. The three-argument inflate supplies
 * the default binding component, and the deprecated overload passes the layout resource to
 * inflateInternal, which builds the concrete subclass.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class ViewNextStepGuideBinding extends ViewDataBinding {
  @NonNull
  public final View frame;
  @NonNull
  public final ImageView ivGuideBg;
  @NonNull
  public final ImageView ivGuideHead;
  @NonNull
  public final TextView tvGuideTip;
  @NonNull
  public final CvShapeTextView tvNextstep;

  /**
   * frame is typed as a plain View, so callers get only View methods unless they cast it.
   */
  protected ViewNextStepGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View frame, ImageView ivGuideBg, ImageView ivGuideHead, TextView tvGuideTip,
      CvShapeTextView tvNextstep) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.ivGuideBg = ivGuideBg;
    this.ivGuideHead = ivGuideHead;
    this.tvGuideTip = tvGuideTip;
    this.tvNextstep = tvNextstep;
  }

  @NonNull
  public static ViewNextStepGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNextStepGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when it is true and root is non-null, the inflated
    // views are added to root.
    return ViewDataBinding.<ViewNextStepGuideBinding>inflateInternal(inflater, R.layout.view_next_step_guide, root, attachToRoot, component);
  }
}
