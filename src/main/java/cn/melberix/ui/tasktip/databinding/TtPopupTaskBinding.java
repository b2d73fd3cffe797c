/*
 * Holds typed references to the task popup layout's root and seven of its views, from the content
 * card down to the video view. Both inflate variants go through bind. bind fetches the ids in the
 * order content, close button, scroll content, audio icon, text, image and video, and builds the
 * object only when all seven exist. The first missing one stops the search and is named in the
 * thrown NullPointerException.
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
 * Binding for the task popup: a full-window root around the content card, which holds the close button and
 * the scroll area with audio icon, description, image and video.
 */
public final class TtPopupTaskBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot. bind casts the passed view to
   * ConstraintLayout only after all of the lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout sclContent;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TipVideoView videoView;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which means
   * every field is non-null.
   */
  private TtPopupTaskBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content, @NonNull ImageView ivClose, @NonNull ConstraintLayout sclContent, @NonNull ImageView ivAudio, @NonNull TextView text, @NonNull ImageView image, @NonNull TipVideoView videoView) {
    this.rootView = rootView;
    this.content = content;
    this.ivClose = ivClose;
    this.sclContent = sclContent;
    this.ivAudio = ivAudio;
    this.text = text;
    this.image = image;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller is responsible for adding the
   * root and giving it layout params.
   */
  @NonNull
  public static TtPopupTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtPopupTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching even when attachToParent is true, so the root, not
    // the parent, is handed to bind, and the adding is done by hand below.
    View root = inflater.inflate(R.layout.tt_popup_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also works on a view inflated elsewhere, as long as its root is a ConstraintLayout with
   * all seven ids somewhere below it.
   */
  @NonNull
  public static TtPopupTaskBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found ends the lookups, and its id names it in the exception.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.scl_content;
      ConstraintLayout sclContent = ViewBindings.findChildViewById(rootView, id);
      if (sclContent == null) {
        break missingId;
      }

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

      return new TtPopupTaskBinding((ConstraintLayout) rootView, content, ivClose, sclContent, ivAudio, text, image, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
