/*
 * Wraps a ConstraintLayout root and two of its children, a FrameLayout content frame and a
 * LoadView2 loading view, in final fields. bind looks each child up by ID and returns the wrapper,
 * or throws naming the first ID it could not find.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.lunar.view.LoadView2;
import com.melberix.lunarb2c.R;

public final class FragmentKnBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout knRoot;

  @NonNull
  public final LoadView2 loading;

  public FragmentKnBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull ConstraintLayout knRoot,
      @NonNull LoadView2 loading) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.knRoot = knRoot;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed,
    // so the message below names that ID.
    missingId: {
      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // knRoot is the root itself rather than a looked-up child, so knRoot and rootView are the
      // same object.
      ConstraintLayout knRoot = (ConstraintLayout) rootView;

      // This ID is read from another package's R class, not this app's.
      id = cn.melberix.cv.imview.R.id.loading;
      LoadView2 loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new FragmentKnBinding((ConstraintLayout) rootView, contentFrame, knRoot, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
