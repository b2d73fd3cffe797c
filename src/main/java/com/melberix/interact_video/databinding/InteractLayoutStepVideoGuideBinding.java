/*
 * Binds the four guide images of the step video guide layout to typed fields. bind finds each one
 * by ID under the given root, in the order center, complete, next step, previous step. It throws a
 * NullPointerException naming the first missing ID by its resource name; otherwise it casts the
 * root to ConstraintLayout for getRoot.
 */
package com.melberix.interact_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.interact_video.R;

public final class InteractLayoutStepVideoGuideBinding implements ViewBinding {
  public final ImageView ivGuideCenter;

  public final ImageView ivGuideComplete;

  public final ImageView ivGuideNextStep;

  public final ImageView ivGuidePrevStep;

  private final ConstraintLayout rootView;

  private InteractLayoutStepVideoGuideBinding(ConstraintLayout rootView, ImageView ivGuideCenter,
      ImageView ivGuideComplete, ImageView ivGuideNextStep, ImageView ivGuidePrevStep) {
    this.rootView = rootView;
    this.ivGuideCenter = ivGuideCenter;
    this.ivGuideComplete = ivGuideComplete;
    this.ivGuideNextStep = ivGuideNextStep;
    this.ivGuidePrevStep = ivGuidePrevStep;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InteractLayoutStepVideoGuideBinding bind(View rootView) {
    int id;
    // On a break, id is the last ID attempted, so the message names exactly the child that was
    // absent, e.g. iv_guide_next_step when the first two were found.
    missingId: {
      id = R.id.iv_guide_center;
      ImageView ivGuideCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideCenter == null) {
        break missingId;
      }

      id = R.id.iv_guide_complete;
      ImageView ivGuideComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideComplete == null) {
        break missingId;
      }

      id = R.id.iv_guide_next_step;
      ImageView ivGuideNextStep = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideNextStep == null) {
        break missingId;
      }

      id = R.id.iv_guide_prev_step;
      ImageView ivGuidePrevStep = ViewBindings.findChildViewById(rootView, id);
      if (ivGuidePrevStep == null) {
        break missingId;
      }

      return new InteractLayoutStepVideoGuideBinding((ConstraintLayout) rootView, ivGuideCenter,
          ivGuideComplete, ivGuideNextStep, ivGuidePrevStep);
    }
    // getResources().getResourceName turns the numeric ID back into its package, type and entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
