/*
 * Holds typed references to the task tab layout's root and its five child views. inflate always
 * inflates without attaching, adds the root to the parent itself when asked, and then hands the
 * view to bind. bind looks up each id in a fixed order and builds the object only when every view
 * is found, otherwise it throws with the resource name of the first missing id.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;
import cn.melberix.ui.tasktip.widget.TipVideoView;

/**
 * Binding for the task tab: audio icon, description, image or video, and the placeholder shown without media.
 */
public final class TtFragmentTaskBinding implements ViewBinding {
  /**
   * This is the layout's root, and bind casts the given view to ConstraintLayout, so a root of any
   * other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TipVideoView videoView;

  @NonNull
  public final ImageView ivPlaceholder;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private TtFragmentTaskBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAudio, @NonNull TextView text, @NonNull ImageView image, @NonNull TipVideoView videoView, @NonNull ImageView ivPlaceholder) {
    this.rootView = rootView;
    this.ivAudio = ivAudio;
    this.text = text;
    this.image = image;
    this.videoView = videoView;
    this.ivPlaceholder = ivPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against, so the caller
   * must supply layout params when it adds the view.
   */
  @NonNull
  public static TtFragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtFragmentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout's root rather than the
    // parent, and the lines below do the adding instead.
    View root = inflater.inflate(R.layout.tt_fragment_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtFragmentTaskBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found ends the lookups, and its id names it in the exception.
    missingId: {
      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.video_view;
      TipVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.iv_placeholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      return new TtFragmentTaskBinding((ConstraintLayout) rootView, ivAudio, text, image, videoView, ivPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
