/*
 * Binds the video control layout: a bottom container, a play image, a seek bar, and current and
 * total time texts. inflate adds those views into the supplied parent and binds against that
 * parent, which getRoot then returns. bind looks the five views up in a fixed order and stops at
 * the first missing one, so a layout lacking several of them is reported by the earliest in that
 * order only.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

public final class TtViewTipVideoCtrlBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final SeekBar sbSeekBar;

  @NonNull
  public final TextView tvCurrTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Private so that instances come only from bind, which reaches this call only after every field
   * has been found.
   */
  private TtViewTipVideoCtrlBinding(@NonNull View rootView,
      @NonNull ConstraintLayout clBottomContainer, @NonNull ImageView ivPlay,
      @NonNull SeekBar sbSeekBar, @NonNull TextView tvCurrTime, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.clBottomContainer = clBottomContainer;
    this.ivPlay = ivPlay;
    this.sbSeekBar = sbSeekBar;
    this.tvCurrTime = tvCurrTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoCtrlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here before inflating, since @NonNull alone does not stop a null at
    // runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tt_view_tip_video_ctrl, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoCtrlBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.sb_seekBar;
      SeekBar sbSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (sbSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_curr_time;
      TextView tvCurrTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrTime == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      return new TtViewTipVideoCtrlBinding(rootView, clBottomContainer, ivPlay, sbSeekBar,
          tvCurrTime, tvTotalTime);
    }
    // If both sb_seekBar and tv_total_time are absent, id is sb_seekBar here, because its check
    // runs first and breaks before the later lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
