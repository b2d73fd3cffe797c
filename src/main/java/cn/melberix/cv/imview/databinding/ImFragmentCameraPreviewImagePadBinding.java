/*
 * Inflates the pad variant of the camera image preview fragment layout. Like the non-pad binding,
 * it holds a ConstraintLayout root, three ImageViews and one CvPhotoView. The pad layout must
 * define ivClose, ivConfirm, ivPreview and ivRetake with those types. bind checks them in that
 * order and throws NullPointerException naming the first one missing, so the fields of a returned
 * instance are never null.
 */
package cn.melberix.cv.imview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.cv.imview.R;
import cn.melberix.ui.photoview.CvPhotoView;

public final class ImFragmentCameraPreviewImagePadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final CvPhotoView ivPreview;

  @NonNull
  public final ImageView ivRetake;

  private ImFragmentCameraPreviewImagePadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivConfirm, @NonNull CvPhotoView ivPreview,
      @NonNull ImageView ivRetake) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivConfirm = ivConfirm;
    this.ivPreview = ivPreview;
    this.ivRetake = ivRetake;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImFragmentCameraPreviewImagePadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImFragmentCameraPreviewImagePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies its layout parameters and still returns the
    // inflated view, which is attached below only on request.
    View root = inflater.inflate(R.layout.im_fragment_camera_preview_image_pad, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImFragmentCameraPreviewImagePadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is stored before its lookup, so after a break id names the view that was absent. If
    // only ivRetake is missing, the other three resolve first and the error names ivRetake.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivConfirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      // A view under ivPreview that is not a CvPhotoView fails with ClassCastException here.
      CvPhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivRetake;
      ImageView ivRetake = ViewBindings.findChildViewById(rootView, id);
      if (ivRetake == null) {
        break missingId;
      }

      // This cast requires the pad layout's root to be a ConstraintLayout.
      return new ImFragmentCameraPreviewImagePadBinding((ConstraintLayout) rootView, ivClose,
          ivConfirm, ivPreview, ivRetake);
    }
    // Reached only after a break out of the labeled block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
