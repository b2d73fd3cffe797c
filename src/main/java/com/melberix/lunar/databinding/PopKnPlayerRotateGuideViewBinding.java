/*
 * View binding for a guide popup whose constraint-layout root also serves as clParent and holds
 * one Lottie animation. inflate creates the tree without attaching it unless asked, then bind
 * checks for the animation view and builds the binding.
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
 * View binding of layout pop_kn_player_rotate_guide_view: the views its popup looks up, by id.
 */
public final class PopKnPlayerRotateGuideViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final LottieAnimationView lavLottieAnim;

  private PopKnPlayerRotateGuideViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clParent, @NonNull LottieAnimationView lavLottieAnim) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.lavLottieAnim = lavLottieAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopKnPlayerRotateGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopKnPlayerRotateGuideViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_kn_player_rotate_guide_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopKnPlayerRotateGuideViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clParent is the root itself. This cast runs before id is set, so a root of another type
      // gives a ClassCastException rather than the missing-id error.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.lavLottieAnim;
      LottieAnimationView lavLottieAnim = ViewBindings.findChildViewById(rootView, id);
      if (lavLottieAnim == null) {
        break missingId;
      }

      return new PopKnPlayerRotateGuideViewBinding((ConstraintLayout) rootView, clParent, lavLottieAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through the break above, when id is R.id.lavLottieAnim.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
