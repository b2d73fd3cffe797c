/*
 * View binding for the record-with-editable layout. bind looks up each required view by id under
 * the given root. It stops at the first view it cannot find and throws with that id's resource
 * name; otherwise it passes all of them to the private constructor, which stores them in public
 * final fields. The two inflate overloads only inflate the layout and then delegate to bind, so
 * every path to an instance goes through the same checks. Nothing changes after construction: the
 * object is a typed holder for the root ConstraintLayout and its 41 child views.
 */
package com.melberix.toolssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.toolssdk.R;

public final class ToolsdkActivityRecordWithEditableBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; typed ConstraintLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * Declared as plain View, so bind accepts any widget class under this id, and callers must cast
   * to use anything beyond View's API.
   */
  @NonNull
  public final android.view.View bottomLayout;

  @NonNull
  public final android.view.View btnCorrect;

  /**
   * The click areas from here to clickTitleArea are also plain View, so only their presence is
   * checked, not their class.
   */
  @NonNull
  public final android.view.View clickFadeInArea;

  @NonNull
  public final android.view.View clickFadeOutArea;

  @NonNull
  public final android.view.View clickFasterArea;

  @NonNull
  public final android.view.View clickLouderArea;

  @NonNull
  public final android.view.View clickLowerArea;

  @NonNull
  public final android.view.View clickRobotArea;

  @NonNull
  public final android.view.View clickSofterArea;

  @NonNull
  public final android.view.View clickTitleArea;

  @NonNull
  public final android.view.View editMusicName;

  /**
   * The image views from here to ivUndo are typed ImageView; bind throws ClassCastException if the
   * view under one of these ids is not an ImageView.
   */
  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivCenter;

  @NonNull
  public final android.widget.ImageView ivExit;

  @NonNull
  public final android.widget.ImageView ivFadeIn;

  @NonNull
  public final android.widget.ImageView ivFadeOut;

  @NonNull
  public final android.widget.ImageView ivFaster;

  @NonNull
  public final android.widget.ImageView ivLouder;

  @NonNull
  public final android.widget.ImageView ivLower;

  @NonNull
  public final android.widget.ImageView ivPlay;

  @NonNull
  public final android.widget.ImageView ivRecover;

  @NonNull
  public final android.widget.ImageView ivSaveRecord;

  @NonNull
  public final android.widget.ImageView ivSofter;

  @NonNull
  public final android.widget.ImageView ivSure;

  @NonNull
  public final android.widget.ImageView ivUndo;

  /**
   * musicEditGroup and musicEditLayout are plain View, like the click areas.
   */
  @NonNull
  public final android.view.View musicEditGroup;

  @NonNull
  public final android.view.View musicEditLayout;

  /**
   * A ProgressBar subclass under this id also satisfies the type.
   */
  @NonNull
  public final android.widget.ProgressBar progress;

  /**
   * The text fields from here to tvTotalDuration are typed TextView, so subclasses such as Button
   * or EditText under these ids also pass.
   */
  @NonNull
  public final android.widget.TextView recordTimerTitle;

  @NonNull
  public final android.widget.TextView tvCountDown;

  @NonNull
  public final android.widget.TextView tvFadeIn;

  @NonNull
  public final android.widget.TextView tvFadeOut;

  @NonNull
  public final android.widget.TextView tvFaster;

  @NonNull
  public final android.widget.TextView tvLouder;

  @NonNull
  public final android.widget.TextView tvLower;

  @NonNull
  public final android.widget.TextView tvSofter;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvToEditPage;

  @NonNull
  public final android.widget.TextView tvTotalDuration;

  /**
   * Typed to the custom MusicCutOutView so its methods need no cast.
   */
  @NonNull
  public final com.melberix.toolssdk.view.customize.MusicCutOutView vMusicCutout;

  @NonNull
  public final android.view.View viewRed;

  private ToolsdkActivityRecordWithEditableBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.view.View bottomLayout, @NonNull android.view.View btnCorrect, @NonNull android.view.View clickFadeInArea, @NonNull android.view.View clickFadeOutArea, @NonNull android.view.View clickFasterArea, @NonNull android.view.View clickLouderArea, @NonNull android.view.View clickLowerArea, @NonNull android.view.View clickRobotArea, @NonNull android.view.View clickSofterArea, @NonNull android.view.View clickTitleArea, @NonNull android.view.View editMusicName, @NonNull android.widget.ImageView ivBack, @NonNull android.widget.ImageView ivCenter, @NonNull android.widget.ImageView ivExit, @NonNull android.widget.ImageView ivFadeIn, @NonNull android.widget.ImageView ivFadeOut, @NonNull android.widget.ImageView ivFaster, @NonNull android.widget.ImageView ivLouder, @NonNull android.widget.ImageView ivLower, @NonNull android.widget.ImageView ivPlay, @NonNull android.widget.ImageView ivRecover, @NonNull android.widget.ImageView ivSaveRecord, @NonNull android.widget.ImageView ivSofter, @NonNull android.widget.ImageView ivSure, @NonNull android.widget.ImageView ivUndo, @NonNull android.view.View musicEditGroup, @NonNull android.view.View musicEditLayout, @NonNull android.widget.ProgressBar progress, @NonNull android.widget.TextView recordTimerTitle, @NonNull android.widget.TextView tvCountDown, @NonNull android.widget.TextView tvFadeIn, @NonNull android.widget.TextView tvFadeOut, @NonNull android.widget.TextView tvFaster, @NonNull android.widget.TextView tvLouder, @NonNull android.widget.TextView tvLower, @NonNull android.widget.TextView tvSofter, @NonNull android.widget.TextView tvTitle, @NonNull android.widget.TextView tvToEditPage, @NonNull android.widget.TextView tvTotalDuration, @NonNull com.melberix.toolssdk.view.customize.MusicCutOutView vMusicCutout, @NonNull android.view.View viewRed) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnCorrect = btnCorrect;
    this.clickFadeInArea = clickFadeInArea;
    this.clickFadeOutArea = clickFadeOutArea;
    this.clickFasterArea = clickFasterArea;
    this.clickLouderArea = clickLouderArea;
    this.clickLowerArea = clickLowerArea;
    this.clickRobotArea = clickRobotArea;
    this.clickSofterArea = clickSofterArea;
    this.clickTitleArea = clickTitleArea;
    this.editMusicName = editMusicName;
    this.ivBack = ivBack;
    this.ivCenter = ivCenter;
    this.ivExit = ivExit;
    this.ivFadeIn = ivFadeIn;
    this.ivFadeOut = ivFadeOut;
    this.ivFaster = ivFaster;
    this.ivLouder = ivLouder;
    this.ivLower = ivLower;
    this.ivPlay = ivPlay;
    this.ivRecover = ivRecover;
    this.ivSaveRecord = ivSaveRecord;
    this.ivSofter = ivSofter;
    this.ivSure = ivSure;
    this.ivUndo = ivUndo;
    this.musicEditGroup = musicEditGroup;
    this.musicEditLayout = musicEditLayout;
    this.progress = progress;
    this.recordTimerTitle = recordTimerTitle;
    this.tvCountDown = tvCountDown;
    this.tvFadeIn = tvFadeIn;
    this.tvFadeOut = tvFadeOut;
    this.tvFaster = tvFaster;
    this.tvLouder = tvLouder;
    this.tvLower = tvLower;
    this.tvSofter = tvSofter;
    this.tvTitle = tvTitle;
    this.tvToEditPage = tvToEditPage;
    this.tvTotalDuration = tvTotalDuration;
    this.vMusicCutout = vMusicCutout;
    this.viewRed = viewRed;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    // Returns the same instance on every call: the container that holds all the bound children.
    return rootView;
  }

  @NonNull
  public static ToolsdkActivityRecordWithEditableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkActivityRecordWithEditableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout's own root, which
    // bind casts to ConstraintLayout; parent is still used for layout params.
    View root = inflater.inflate(R.layout.toolsdk_activity_record_with_editable, parent, false);
    if (attachToParent) {
      // Adding the view by hand keeps bind working on the layout root; when attachToParent is
      // true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkActivityRecordWithEditableBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the throw below can name the
    // view that was missing.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error path. The lookups run in a fixed order and only the first missing id is reported: if
    // bottom_layout is found but btn_correct is not, id holds R.id.btn_correct at the break and
    // the message names that resource.
    missingId: {
      id = R.id.bottom_layout;
      // findChildViewById looks below rootView and skips rootView itself. Its generic result is
      // cast to the variable's declared type, so a View-typed variable accepts any widget.
      android.view.View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_correct;
      android.view.View btnCorrect = ViewBindings.findChildViewById(rootView, id);
      if (btnCorrect == null) {
        break missingId;
      }

      // This and the next seven lookups cover the eight click areas; all are typed View, so only a
      // null result can fail them.
      id = R.id.click_fade_in_area;
      android.view.View clickFadeInArea = ViewBindings.findChildViewById(rootView, id);
      if (clickFadeInArea == null) {
        break missingId;
      }

      id = R.id.click_fade_out_area;
      android.view.View clickFadeOutArea = ViewBindings.findChildViewById(rootView, id);
      if (clickFadeOutArea == null) {
        break missingId;
      }

      id = R.id.click_faster_area;
      android.view.View clickFasterArea = ViewBindings.findChildViewById(rootView, id);
      if (clickFasterArea == null) {
        break missingId;
      }

      id = R.id.click_louder_area;
      android.view.View clickLouderArea = ViewBindings.findChildViewById(rootView, id);
      if (clickLouderArea == null) {
        break missingId;
      }

      id = R.id.click_lower_area;
      android.view.View clickLowerArea = ViewBindings.findChildViewById(rootView, id);
      if (clickLowerArea == null) {
        break missingId;
      }

      id = R.id.click_robot_area;
      android.view.View clickRobotArea = ViewBindings.findChildViewById(rootView, id);
      if (clickRobotArea == null) {
        break missingId;
      }

      id = R.id.click_softer_area;
      android.view.View clickSofterArea = ViewBindings.findChildViewById(rootView, id);
      if (clickSofterArea == null) {
        break missingId;
      }

      id = R.id.click_title_area;
      android.view.View clickTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (clickTitleArea == null) {
        break missingId;
      }

      // edit_music_name is also typed View, so whatever widget sits under that id is accepted.
      id = R.id.edit_music_name;
      android.view.View editMusicName = ViewBindings.findChildViewById(rootView, id);
      if (editMusicName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      // From here to iv_undo the variables are ImageView, so each lookup also casts implicitly; a
      // non-ImageView under one of these ids throws ClassCastException rather than the
      // missing-view error.
      android.widget.ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_center;
      android.widget.ImageView ivCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      android.widget.ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_fade_in;
      android.widget.ImageView ivFadeIn = ViewBindings.findChildViewById(rootView, id);
      if (ivFadeIn == null) {
        break missingId;
      }

      id = R.id.iv_fade_out;
      android.widget.ImageView ivFadeOut = ViewBindings.findChildViewById(rootView, id);
      if (ivFadeOut == null) {
        break missingId;
      }

      id = R.id.iv_faster;
      android.widget.ImageView ivFaster = ViewBindings.findChildViewById(rootView, id);
      if (ivFaster == null) {
        break missingId;
      }

      id = R.id.iv_louder;
      android.widget.ImageView ivLouder = ViewBindings.findChildViewById(rootView, id);
      if (ivLouder == null) {
        break missingId;
      }

      id = R.id.iv_lower;
      android.widget.ImageView ivLower = ViewBindings.findChildViewById(rootView, id);
      if (ivLower == null) {
        break missingId;
      }

      id = R.id.iv_play;
      android.widget.ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_recover;
      android.widget.ImageView ivRecover = ViewBindings.findChildViewById(rootView, id);
      if (ivRecover == null) {
        break missingId;
      }

      id = R.id.iv_save_record;
      android.widget.ImageView ivSaveRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveRecord == null) {
        break missingId;
      }

      id = R.id.iv_softer;
      android.widget.ImageView ivSofter = ViewBindings.findChildViewById(rootView, id);
      if (ivSofter == null) {
        break missingId;
      }

      id = R.id.iv_sure;
      android.widget.ImageView ivSure = ViewBindings.findChildViewById(rootView, id);
      if (ivSure == null) {
        break missingId;
      }

      id = R.id.iv_undo;
      android.widget.ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.music_edit_group;
      // Both music edit lookups are plain View checks, like the click areas.
      android.view.View musicEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (musicEditGroup == null) {
        break missingId;
      }

      id = R.id.music_edit_layout;
      android.view.View musicEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicEditLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      // A view under progress that is not a ProgressBar fails the implicit cast with
      // ClassCastException.
      android.widget.ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.record_timer_title;
      // The TextView lookups from here to tv_total_duration also accept any TextView subclass.
      android.widget.TextView recordTimerTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordTimerTitle == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      android.widget.TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_fade_in;
      android.widget.TextView tvFadeIn = ViewBindings.findChildViewById(rootView, id);
      if (tvFadeIn == null) {
        break missingId;
      }

      id = R.id.tv_fade_out;
      android.widget.TextView tvFadeOut = ViewBindings.findChildViewById(rootView, id);
      if (tvFadeOut == null) {
        break missingId;
      }

      id = R.id.tv_faster;
      android.widget.TextView tvFaster = ViewBindings.findChildViewById(rootView, id);
      if (tvFaster == null) {
        break missingId;
      }

      id = R.id.tv_louder;
      android.widget.TextView tvLouder = ViewBindings.findChildViewById(rootView, id);
      if (tvLouder == null) {
        break missingId;
      }

      id = R.id.tv_lower;
      android.widget.TextView tvLower = ViewBindings.findChildViewById(rootView, id);
      if (tvLower == null) {
        break missingId;
      }

      id = R.id.tv_softer;
      android.widget.TextView tvSofter = ViewBindings.findChildViewById(rootView, id);
      if (tvSofter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_to_edit_page;
      android.widget.TextView tvToEditPage = ViewBindings.findChildViewById(rootView, id);
      if (tvToEditPage == null) {
        break missingId;
      }

      id = R.id.tv_total_duration;
      android.widget.TextView tvTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDuration == null) {
        break missingId;
      }

      id = R.id.v_music_cutout;
      // This lookup only succeeds if the view under v_music_cutout is a MusicCutOutView or a
      // subclass of it.
      com.melberix.toolssdk.view.customize.MusicCutOutView vMusicCutout = ViewBindings.findChildViewById(rootView, id);
      if (vMusicCutout == null) {
        break missingId;
      }

      id = R.id.view_red;
      // viewRed is the last check; reaching the return means every one of the 41 lookups found a
      // view.
      android.view.View viewRed = ViewBindings.findChildViewById(rootView, id);
      if (viewRed == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so a layout whose root has a different class
      // throws ClassCastException even after all its children were found.
      return new ToolsdkActivityRecordWithEditableBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, bottomLayout, btnCorrect, clickFadeInArea, clickFadeOutArea, clickFasterArea, clickLouderArea, clickLowerArea, clickRobotArea, clickSofterArea, clickTitleArea, editMusicName, ivBack, ivCenter, ivExit, ivFadeIn, ivFadeOut, ivFaster, ivLouder, ivLower, ivPlay, ivRecover, ivSaveRecord, ivSofter, ivSure, ivUndo, musicEditGroup, musicEditLayout, progress, recordTimerTitle, tvCountDown, tvFadeIn, tvFadeOut, tvFaster, tvLouder, tvLower, tvSofter, tvTitle, tvToEditPage, tvTotalDuration, vMusicCutout, viewRed);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
