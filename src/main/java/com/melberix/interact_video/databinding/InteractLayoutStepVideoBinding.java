/*
 * Binds the step video layout's required child views to typed fields in one pass. bind looks up
 * each child under the given root by ID in a fixed order. It stops at the first one not found and
 * reports that ID by resource name in a NullPointerException. The step_video_guide child is not
 * kept as a plain view: it is handed to InteractLayoutStepVideoGuideBinding.bind, so a failure
 * among its four children surfaces from there. The root itself must be a ConstraintLayout, which
 * getRoot returns.
 */
package com.melberix.interact_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.interact_video.R;

public final class InteractLayoutStepVideoBinding implements ViewBinding {
  public final Barrier barrier;

  public final TextView controlPlaySpeed;

  public final ImageView ivCenter;

  public final ImageView ivComplete;

  public final ImageView ivNextStep;

  public final ImageView ivPrevStep;

  /**
   * Binding for the nested guide layout, giving access to its four guide images rather than to the
   * guide view itself.
   */
  public final InteractLayoutStepVideoGuideBinding stepVideoGuide;

  public final ImageView tvSkipStep;

  public final TextView tvStepProgress;

  private final ConstraintLayout rootView;

  private InteractLayoutStepVideoBinding(ConstraintLayout rootView, Barrier barrier,
      TextView controlPlaySpeed, ImageView ivCenter, ImageView ivComplete, ImageView ivNextStep,
      ImageView ivPrevStep, InteractLayoutStepVideoGuideBinding stepVideoGuide,
      ImageView tvSkipStep, TextView tvStepProgress) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.controlPlaySpeed = controlPlaySpeed;
    this.ivCenter = ivCenter;
    this.ivComplete = ivComplete;
    this.ivNextStep = ivNextStep;
    this.ivPrevStep = ivPrevStep;
    this.stepVideoGuide = stepVideoGuide;
    this.tvSkipStep = tvSkipStep;
    this.tvStepProgress = tvStepProgress;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InteractLayoutStepVideoBinding bind(View rootView) {
    int id;
    // The labeled block lets every failed lookup break straight past the return to the error path,
    // with id still holding the ID that was just tried.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.control_play_speed;
      TextView controlPlaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (controlPlaySpeed == null) {
        break missingId;
      }

      id = R.id.iv_center;
      ImageView ivCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.iv_complete;
      ImageView ivComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivComplete == null) {
        break missingId;
      }

      id = R.id.iv_next_step;
      ImageView ivNextStep = ViewBindings.findChildViewById(rootView, id);
      if (ivNextStep == null) {
        break missingId;
      }

      id = R.id.iv_prev_step;
      ImageView ivPrevStep = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevStep == null) {
        break missingId;
      }

      id = R.id.step_video_guide;
      View stepVideoGuide = ViewBindings.findChildViewById(rootView, id);
      if (stepVideoGuide == null) {
        break missingId;
      }
      // Runs only after step_video_guide was found; this call throws its own NullPointerException,
      // naming the guide child's ID, if one of its children is missing.
      InteractLayoutStepVideoGuideBinding binding_stepVideoGuide = InteractLayoutStepVideoGuideBinding.bind(stepVideoGuide);

      id = R.id.tv_skip_step;
      ImageView tvSkipStep = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipStep == null) {
        break missingId;
      }

      id = R.id.tv_step_progress;
      TextView tvStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvStepProgress == null) {
        break missingId;
      }

      // Reached only when all nine lookups and the guide bind succeed; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new InteractLayoutStepVideoBinding((ConstraintLayout) rootView, barrier,
          controlPlaySpeed, ivCenter, ivComplete, ivNextStep, ivPrevStep, binding_stepVideoGuide,
          tvSkipStep, tvStepProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
