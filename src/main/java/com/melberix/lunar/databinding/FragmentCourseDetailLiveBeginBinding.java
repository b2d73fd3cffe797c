/*
 * Exposes typed view references for the live-course begin state of a course detail screen: a cover
 * image, a container, a horizontally scrolling head list and two font text views. The constructor
 * only stores what a subclass passes in, and this type declares no bind helpers or variables.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;

public abstract class FragmentCourseDetailLiveBeginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final ConstraintLayout detailContainer;

  @NonNull
  public final LinearLayout headList;

  /**
   * headListSv (the HorizontalScrollView) and headList (the LinearLayout) are exposed as two
   * separate fields.
   */
  @NonNull
  public final HorizontalScrollView headListSv;

  @NonNull
  public final FontTextView tvGoClass;

  @NonNull
  public final FontTextView tvStatus;

  /**
   * Views must be passed in this parameter order. Each one is stored as given, and
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentCourseDetailLiveBeginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView coverIv, ConstraintLayout detailContainer,
      LinearLayout headList, HorizontalScrollView headListSv, FontTextView tvGoClass,
      FontTextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverIv = coverIv;
    this.detailContainer = detailContainer;
    this.headList = headList;
    this.headListSv = headListSv;
    this.tvGoClass = tvGoClass;
    this.tvStatus = tvStatus;
  }
}
