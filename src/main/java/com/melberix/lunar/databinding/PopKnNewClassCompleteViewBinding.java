/*
 * View binding for a popup layout with a constraint-layout root holding a Lottie animation, two
 * shaped text views and a content text. inflate builds the view tree and then calls bind. bind
 * looks up the four children by id and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeTextView;

/**
 * View binding of layout pop_kn_new_class_complete_view: the views its popup looks up, by id.
 */
public final class PopKnNewClassCompleteViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavLottieAnim;

  @NonNull
  public final CvShapeTextView stvDoLater;

  @NonNull
  public final CvShapeTextView stvNextStep;

  @NonNull
  public final TextView tvContent;

  private PopKnNewClassCompleteViewBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView lavLottieAnim, @NonNull CvShapeTextView stvDoLater, @NonNull CvShapeTextView stvNextStep, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.lavLottieAnim = lavLottieAnim;
    this.stvDoLater = stvDoLater;
    this.stvNextStep = stvNextStep;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopKnNewClassCompleteViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The form with no parent: the root is created detached and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopKnNewClassCompleteViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params without adding the view;
    // the add happens below only when asked. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pop_kn_new_class_complete_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopKnNewClassCompleteViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out while id still holds the id that was
    // missing. Reaching the return means every view was found.
    missingId: {
      id = R.id.lavLottieAnim;
      LottieAnimationView lavLottieAnim = ViewBindings.findChildViewById(rootView, id);
      if (lavLottieAnim == null) {
        break missingId;
      }

      id = R.id.stvDoLater;
      CvShapeTextView stvDoLater = ViewBindings.findChildViewById(rootView, id);
      if (stvDoLater == null) {
        break missingId;
      }

      id = R.id.stvNextStep;
      // For example, if stvDoLater is found but stvNextStep is not, id is R.id.stvNextStep at the
      // break and the message names that resource.
      CvShapeTextView stvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (stvNextStep == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new PopKnNewClassCompleteViewBinding((ConstraintLayout) rootView, lavLottieAnim, stvDoLater, stvNextStep, tvContent);
    }
    // getResourceName turns the int id into the resource's name, so the message identifies the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
