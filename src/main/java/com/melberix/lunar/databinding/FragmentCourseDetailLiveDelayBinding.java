/*
 * Exposes typed references to the views of the live-course delay state: a cover image, a container
 * and three font text views for status, content and tip. Only the constructor exists, and it
 * stores the views a subclass supplies.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;

public abstract class FragmentCourseDetailLiveDelayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final ConstraintLayout detailContainer;

  @NonNull
  public final FontTextView tvContent;

  @NonNull
  public final FontTextView tvStatus;

  @NonNull
  public final FontTextView tvTip;

  /**
   * Parameter order decides which view lands in which field. The three FontTextView arguments
   * share a type, so swapping them compiles silently.
   */
  protected FragmentCourseDetailLiveDelayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView coverIv, ConstraintLayout detailContainer,
      FontTextView tvContent, FontTextView tvStatus, FontTextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverIv = coverIv;
    this.detailContainer = detailContainer;
    this.tvContent = tvContent;
    this.tvStatus = tvStatus;
    this.tvTip = tvTip;
  }
}
