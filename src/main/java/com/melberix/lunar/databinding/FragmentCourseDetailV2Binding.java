/*
 * Holds typed references to the course detail screen's views, namely an app bar, toolbar parts, a
 * recycler view and frame containers, together with a protected CourseDetailViewModel slot. The
 * constructor stores the views a subclass passes in and leaves the model unset, so subclasses
 * write mVm through their own setter. No bind helpers are declared here.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel;
import com.melberix.shapeableui.shape.CvShapeTextView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentCourseDetailV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView cdStudyReport;

  @NonNull
  public final FrameLayout cdToolbar;

  @NonNull
  public final ImageView cdToolbarBack;

  @NonNull
  public final FontTextView cdToolbarContent;

  /**
   * AppBarLayout comes from the Material components library.
   */
  @NonNull
  public final AppBarLayout courseDetailAppBar;

  @NonNull
  public final ConstraintLayout courseDetailBarLayout;

  @NonNull
  public final FrameLayout courseDetailFl;

  @NonNull
  public final RecyclerView courseRecyclerView;

  @NonNull
  public final FrameLayout fragmentContainerView;

  @NonNull
  public final CvShapeTextView tvLiveRecord;

  /**
   * The constructor does not assign this field, so it stays null until a subclass stores a model.
   */
  protected CourseDetailViewModel mVm;

  /**
   * Ten views are taken in this exact order. Three are FrameLayouts (cdToolbar, courseDetailFl and
   * fragmentContainerView), so their positions must not be swapped.
   */
  protected FragmentCourseDetailV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cdStudyReport, FrameLayout cdToolbar, ImageView cdToolbarBack,
      FontTextView cdToolbarContent, AppBarLayout courseDetailAppBar,
      ConstraintLayout courseDetailBarLayout, FrameLayout courseDetailFl,
      RecyclerView courseRecyclerView, FrameLayout fragmentContainerView,
      CvShapeTextView tvLiveRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cdStudyReport = cdStudyReport;
    this.cdToolbar = cdToolbar;
    this.cdToolbarBack = cdToolbarBack;
    this.cdToolbarContent = cdToolbarContent;
    this.courseDetailAppBar = courseDetailAppBar;
    this.courseDetailBarLayout = courseDetailBarLayout;
    this.courseDetailFl = courseDetailFl;
    this.courseRecyclerView = courseRecyclerView;
    this.fragmentContainerView = fragmentContainerView;
    this.tvLiveRecord = tvLiveRecord;
  }
}
