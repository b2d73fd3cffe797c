/*
 * View binding for a completion popup: a constraint-layout root with one Lottie animation. inflate
 * builds the layout and attaches it to parent only on request. bind looks up the animation by id
 * before casting the root and building the binding.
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
import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;

/**
 * View binding of layout view_link_complete: the views its popup looks up, by id.
 */
public final class ViewLinkCompleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavViewLinkComplete;

  private ViewLinkCompleteBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView lavViewLinkComplete) {
    this.rootView = rootView;
    this.lavViewLinkComplete = lavViewLinkComplete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLinkCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form; the caller must add the root to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLinkCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.view_link_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLinkCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lavViewLinkComplete;
      LottieAnimationView lavViewLinkComplete = ViewBindings.findChildViewById(rootView, id);
      if (lavViewLinkComplete == null) {
        break missingId;
      }

      // The root is cast only after the animation is found, so a missing animation is reported
      // even if the root is not a ConstraintLayout.
      return new ViewLinkCompleteBinding((ConstraintLayout) rootView, lavViewLinkComplete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of lavViewLinkComplete, the only id checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
