/*
 * Holds typed references to the course download screen's views and to a CourseDetailViewModel. The
 * views are a Lottie animation, a progress bar, a label, a group and a loading view. No abstract
 * setter is declared for the model.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel;

public abstract class FragmentCourseDownloadBinding extends ViewDataBinding {
  public final Group downloadGroup;

  public final LottieAnimationView downloadIv;

  public final FontTextView downloadTv;

  public final LoadView2 loadingView;

  public final ProgressBar progressBar;

  /**
   * Stored by the subclass's setVm. Nothing in this binding reads it while binding.
   */
  protected CourseDetailViewModel mVm;

  protected FragmentCourseDownloadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group downloadGroup, LottieAnimationView downloadIv,
      FontTextView downloadTv, LoadView2 loadingView, ProgressBar progressBar) {
    // The subclass passes zero here, as it watches no observables.
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadGroup = downloadGroup;
    this.downloadIv = downloadIv;
    this.downloadTv = downloadTv;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
  }
}
