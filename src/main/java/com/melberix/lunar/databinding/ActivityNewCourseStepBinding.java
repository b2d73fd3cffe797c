/*
 * Exposes the one view of a course-step layout, its root CourseLink view, as clNewCourseStep.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.coursemodule.CourseLink;

public abstract class ActivityNewCourseStepBinding extends ViewDataBinding {
  @NonNull
  public final CourseLink clNewCourseStep;

  /**
   * The single view argument is the layout root.
   */
  protected ActivityNewCourseStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CourseLink clNewCourseStep) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNewCourseStep = clNewCourseStep;
  }
}
