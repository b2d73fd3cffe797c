/*
 * Holds typed references to the live countdown header's views, among them the day, hour, minute
 * and second text views and the calendar background. It also holds the CourseDetailViewModel being
 * shown.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel;

public abstract class FragmentCourseDetailV2HeadLiveCountdownBinding extends ViewDataBinding {
  public final ImageView bgCalendar;

  public final ImageView classTip;

  public final ImageView detailBarBack;

  public final ImageView detailBarIcon;

  public final FontTextView headName;

  public final FontTextView headTitle;

  public final FontTextView liveCountDownTip;

  public final ImageView liveCoverBg;

  /**
   * The countdown views get no values from the model here. The implementing subclass finds them by
   * id only and writes nothing to them.
   */
  public final FontTextView liveDay;

  public final FontTextView liveHour;

  public final FontTextView liveMinute;

  public final FontTextView liveSecond;

  /**
   * Set through setVm. The subclass reads it on each binding pass to fetch the teacher icon and
   * name.
   */
  protected CourseDetailViewModel mVm;

  protected FragmentCourseDetailV2HeadLiveCountdownBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bgCalendar, ImageView classTip, ImageView detailBarBack,
      ImageView detailBarIcon, FontTextView headName, FontTextView headTitle,
      FontTextView liveCountDownTip, ImageView liveCoverBg, FontTextView liveDay,
      FontTextView liveHour, FontTextView liveMinute, FontTextView liveSecond) {
    // The base class gets the root and the observable slot count before any view field is
    // assigned. Each view field is then set once, since all are final.
    super(_bindingComponent, _root, _localFieldCount);
    this.bgCalendar = bgCalendar;
    this.classTip = classTip;
    this.detailBarBack = detailBarBack;
    this.detailBarIcon = detailBarIcon;
    this.headName = headName;
    this.headTitle = headTitle;
    this.liveCountDownTip = liveCountDownTip;
    this.liveCoverBg = liveCoverBg;
    this.liveDay = liveDay;
    this.liveHour = liveHour;
    this.liveMinute = liveMinute;
    this.liveSecond = liveSecond;
  }

  public abstract void setVm(CourseDetailViewModel vm);
}
