/*
 * Inflates the camera activity layout, whose root view is itself a FragmentContainerView. It
 * exposes that view both through getRoot() and as imCameraFragmentContainer. bind does no child
 * lookup; it only casts the view it is given.
 */
package cn.melberix.cv.imview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import cn.melberix.cv.imview.R;

public final class ImActivityCameraBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView imCameraFragmentContainer;

  private ImActivityCameraBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView imCameraFragmentContainer) {
    this.rootView = rootView;
    // Both fields point to the same view object, because the container is the root of the layout.
    this.imCameraFragmentContainer = imCameraFragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout parameters; with attachToRoot false, inflate
    // returns the new view rather than the parent. The view is then added by hand when asked.
    View root = inflater.inflate(R.layout.im_activity_camera, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImActivityCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    FragmentContainerView imCameraFragmentContainer = (FragmentContainerView) rootView;

    return new ImActivityCameraBinding((FragmentContainerView) rootView,
        imCameraFragmentContainer);
  }
}
