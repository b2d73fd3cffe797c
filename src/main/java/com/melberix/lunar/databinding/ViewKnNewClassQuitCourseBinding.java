/*
 * View binding for a layout whose views are added straight into a caller-given parent, so the
 * binding's root is that parent rather than a view of its own. inflate adds the layout's children
 * to parent and calls bind on parent. bind looks up nine views: the top popup container, seven
 * shaped text views and a background view. It fails on the first one that is missing.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeTextView;

/**
 * View binding of layout view_kn_new_class_quit_course: the views its popup looks up, by id.
 */
public final class ViewKnNewClassQuitCourseBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given, which is the parent when created through inflate; getRoot
   * returns it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clTopPopupView;

  @NonNull
  public final CvShapeTextView stvFeedback;

  @NonNull
  public final CvShapeTextView stvNext;

  @NonNull
  public final CvShapeTextView stvPrevious;

  @NonNull
  public final CvShapeTextView stvQuit;

  @NonNull
  public final CvShapeTextView stvQuitRedo;

  @NonNull
  public final CvShapeTextView stvQuitShare;

  @NonNull
  public final CvShapeTextView stvQuitSubmit;

  /**
   * Typed as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View vQuitBg;

  private ViewKnNewClassQuitCourseBinding(@NonNull View rootView, @NonNull ConstraintLayout clTopPopupView, @NonNull CvShapeTextView stvFeedback, @NonNull CvShapeTextView stvNext, @NonNull CvShapeTextView stvPrevious, @NonNull CvShapeTextView stvQuit, @NonNull CvShapeTextView stvQuitRedo, @NonNull CvShapeTextView stvQuitShare, @NonNull CvShapeTextView stvQuitSubmit, @NonNull View vQuitBg) {
    this.rootView = rootView;
    this.clTopPopupView = clTopPopupView;
    this.stvFeedback = stvFeedback;
    this.stvNext = stvNext;
    this.stvPrevious = stvPrevious;
    this.stvQuit = stvQuit;
    this.stvQuitRedo = stvQuitRedo;
    this.stvQuitShare = stvQuitShare;
    this.stvQuitSubmit = stvQuitSubmit;
    this.vQuitBg = vQuitBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null: the layout has no root of its own, so its views can only be created
   * inside an existing group.
   */
  @NonNull
  public static ViewKnNewClassQuitCourseBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout is a <merge>, so its views are added straight into parent.
    inflater.inflate(R.layout.view_kn_new_class_quit_course, parent);
    // Binding against parent means the lookups search all of parent's children, including views it
    // held before this call.
    return bind(parent);
  }

  @NonNull
  public static ViewKnNewClassQuitCourseBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so that when a lookup returns null and breaks out, id
    // names the view not found. The checks run in field order and stop at the first gap.
    missingId: {
      id = R.id.clTopPopupView;
      ConstraintLayout clTopPopupView = ViewBindings.findChildViewById(rootView, id);
      if (clTopPopupView == null) {
        break missingId;
      }

      id = R.id.stvFeedback;
      CvShapeTextView stvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (stvFeedback == null) {
        break missingId;
      }

      id = R.id.stvNext;
      CvShapeTextView stvNext = ViewBindings.findChildViewById(rootView, id);
      if (stvNext == null) {
        break missingId;
      }

      id = R.id.stvPrevious;
      CvShapeTextView stvPrevious = ViewBindings.findChildViewById(rootView, id);
      if (stvPrevious == null) {
        break missingId;
      }

      id = R.id.stvQuit;
      CvShapeTextView stvQuit = ViewBindings.findChildViewById(rootView, id);
      if (stvQuit == null) {
        break missingId;
      }

      id = R.id.stvQuitRedo;
      CvShapeTextView stvQuitRedo = ViewBindings.findChildViewById(rootView, id);
      if (stvQuitRedo == null) {
        break missingId;
      }

      id = R.id.stvQuitShare;
      CvShapeTextView stvQuitShare = ViewBindings.findChildViewById(rootView, id);
      if (stvQuitShare == null) {
        break missingId;
      }

      id = R.id.stvQuitSubmit;
      CvShapeTextView stvQuitSubmit = ViewBindings.findChildViewById(rootView, id);
      if (stvQuitSubmit == null) {
        break missingId;
      }

      id = R.id.vQuitBg;
      View vQuitBg = ViewBindings.findChildViewById(rootView, id);
      if (vQuitBg == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new ViewKnNewClassQuitCourseBinding(rootView, clTopPopupView, stvFeedback, stvNext, stvPrevious, stvQuit, stvQuitRedo, stvQuitShare, stvQuitSubmit, vQuitBg);
    }
    // For example, a parent lacking only vQuitBg passes eight checks and ends here with id equal
    // to R.id.vQuitBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
