/*
 * Exposes the six views of the question-and-answer layout as public final fields, assigned once by
 * the protected constructor from a subclass. It has no static inflate method, so instances come
 * only from subclass construction.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class ViewQuestionanswerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clQuitePopView;

  @NonNull
  public final ConstraintLayout clTopPopupView;

  @NonNull
  public final CvShapeTextView tvNextstep;

  @NonNull
  public final CvShapeTextView tvPrestep;

  @NonNull
  public final CvShapeTextView tvQuit;

  @NonNull
  public final View vQuitBg;

  /**
   * Parameters follow the alphabetical field order; the two ConstraintLayouts and the three
   * CvShapeTextViews could be swapped without a compile error.
   */
  protected ViewQuestionanswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clQuitePopView, ConstraintLayout clTopPopupView, CvShapeTextView tvNextstep,
      CvShapeTextView tvPrestep, CvShapeTextView tvQuit, View vQuitBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clQuitePopView = clQuitePopView;
    this.clTopPopupView = clTopPopupView;
    this.tvNextstep = tvNextstep;
    this.tvPrestep = tvPrestep;
    this.tvQuit = tvQuit;
    this.vQuitBg = vQuitBg;
  }
}
