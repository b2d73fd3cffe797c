/*
 * Holds typed references to the live-course header's views and to the CourseDetailViewModel they
 * show. A subclass supplies the views and implements setVm to bind them.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel;

public abstract class FragmentCourseDetailV2HeadLiveBinding extends ViewDataBinding {
  public final ImageView detailBarBack;

  public final ImageView detailBarIcon;

  public final FontTextView headName;

  public final FontTextView headTitle;

  public final ImageView liveCoverBg;

  /**
   * Last model passed to setVm, which may be null. The implementing subclass then passes null
   * values to the bound views.
   */
  protected CourseDetailViewModel mVm;

  protected FragmentCourseDetailV2HeadLiveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView detailBarBack, ImageView detailBarIcon,
      FontTextView headName, FontTextView headTitle, ImageView liveCoverBg) {
    // The base class gets the root view and the number of observable slots before the view fields
    // are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.detailBarBack = detailBarBack;
    this.detailBarIcon = detailBarIcon;
    this.headName = headName;
    this.headTitle = headTitle;
    this.liveCoverBg = liveCoverBg;
  }

  public abstract void setVm(CourseDetailViewModel vm);
}
