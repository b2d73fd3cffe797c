/*
 * Holds typed references to the views of the scan fragment layout. inflate builds that layout and
 * passes it to bind, which looks up the album button, tips text and viewfinder by ID and wraps
 * them with the root ConstraintLayout.
 */
package com.melberix.CvScan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.CvScan.R;
import com.melberix.cvscan.view.ViewfinderView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public final class FragmentBaseScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CvShapeTextView ctvAlbum;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ViewfinderView viewfinder;

  private FragmentBaseScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull CvShapeTextView ctvAlbum, @NonNull TextView tvTips,
      @NonNull ViewfinderView viewfinder) {
    this.rootView = rootView;
    this.ctvAlbum = ctvAlbum;
    this.tvTips = tvTips;
    this.viewfinder = viewfinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the view is added only once, below; a null parent with
    // attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.fragment_base_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseScanBinding bind(@NonNull View rootView) {
    // Keeps the ID of the latest lookup so the error path can name whichever view was missing.
    int id;
    // Any failed lookup breaks to the error path; the method returns only when all three views are
    // found.
    missingId: {
      id = R.id.ctv_album;
      CvShapeTextView ctvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ctvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.viewfinder;
      ViewfinderView viewfinder = ViewBindings.findChildViewById(rootView, id);
      if (viewfinder == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentBaseScanBinding((ConstraintLayout) rootView, ctvAlbum, tvTips, viewfinder);
    }
    // For example, if tv_tips is absent, id is still R.id.tv_tips and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
