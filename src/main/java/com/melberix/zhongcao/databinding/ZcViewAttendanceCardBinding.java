/*
 * Binds the attendance card layout, whose root is a MotionLayout, to typed references for its
 * child views and for the three included sub-layouts. inflate always inflates without attaching,
 * optionally adds the view to the parent, and then hands it to bind. bind looks up each required
 * ID in a fixed order under the root. The first lookup that finds nothing leaves the labeled block
 * and raises an exception naming that ID, so a returned binding never holds a null view.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.baseui.textview.CmTextView;
import com.melberix.zhongcao.R;

public final class ZcViewAttendanceCardBinding implements ViewBinding {
  /**
   * The MotionLayout passed to bind; getRoot returns it, and it is the same object as the public
   * root field.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final FrameLayout bubbleContainer;

  /**
   * Binding for an included bubble sub-layout, created in bind by binding that child view.
   */
  @NonNull
  public final ZcBubbleLayoutBinding bubbleLayout;

  @NonNull
  public final LinearLayoutCompat cardContainer;

  @NonNull
  public final ImageView clickMore;

  @NonNull
  public final ImageView ivHelp;

  /**
   * layoutAward and layoutCheckin are two inclusions of the same item layout, each with its own
   * binding over a different child view.
   */
  @NonNull
  public final ZcItemAttendanceCardBinding layoutAward;

  @NonNull
  public final ZcItemAttendanceCardBinding layoutCheckin;

  /**
   * Same MotionLayout as rootView, exposed publicly under the root ID.
   */
  @NonNull
  public final MotionLayout root;

  @NonNull
  public final LinearLayoutCompat taskBubble;

  @NonNull
  public final TextView taskBubbleTv;

  @NonNull
  public final LinearLayoutCompat taskRow;

  @NonNull
  public final TextView tvCheckedDays;

  @NonNull
  public final TextView tvTask;

  @NonNull
  public final CmTextView tvTaskAction;

  @NonNull
  public final CmTextView tvTaskDesc;

  @NonNull
  public final TextView tvTaskName;

  private ZcViewAttendanceCardBinding(@NonNull MotionLayout rootView,
      @NonNull FrameLayout bubbleContainer, @NonNull ZcBubbleLayoutBinding bubbleLayout,
      @NonNull LinearLayoutCompat cardContainer, @NonNull ImageView clickMore,
      @NonNull ImageView ivHelp, @NonNull ZcItemAttendanceCardBinding layoutAward,
      @NonNull ZcItemAttendanceCardBinding layoutCheckin, @NonNull MotionLayout root,
      @NonNull LinearLayoutCompat taskBubble, @NonNull TextView taskBubbleTv,
      @NonNull LinearLayoutCompat taskRow, @NonNull TextView tvCheckedDays,
      @NonNull TextView tvTask, @NonNull CmTextView tvTaskAction, @NonNull CmTextView tvTaskDesc,
      @NonNull TextView tvTaskName) {
    this.rootView = rootView;
    this.bubbleContainer = bubbleContainer;
    this.bubbleLayout = bubbleLayout;
    this.cardContainer = cardContainer;
    this.clickMore = clickMore;
    this.ivHelp = ivHelp;
    this.layoutAward = layoutAward;
    this.layoutCheckin = layoutCheckin;
    this.root = root;
    this.taskBubble = taskBubble;
    this.taskBubbleTv = taskBubbleTv;
    this.taskRow = taskRow;
    this.tvCheckedDays = tvCheckedDays;
    this.tvTask = tvTask;
    this.tvTaskAction = tvTaskAction;
    this.tvTaskDesc = tvTaskDesc;
    this.tvTaskName = tvTaskName;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcViewAttendanceCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater derive layout params from the
    // parent while attaching stays under the caller's flag. With attachToParent true, the view is
    // then added at the end of the parent's children.
    View root = inflater.inflate(R.layout.zc_view_attendance_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcViewAttendanceCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it names the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this block, and only a full run reaches the return inside
    // it, so the code after the block runs just on failure.
    missingId: {
      id = R.id.bubble_container;
      FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      View bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }
      // The included view is bound at once, so a view missing inside it raises that binding's own
      // exception before the remaining IDs here are checked.
      ZcBubbleLayoutBinding bindingBubbleLayout = ZcBubbleLayoutBinding.bind(bubbleLayout);

      id = R.id.card_container;
      LinearLayoutCompat cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.click_more;
      ImageView clickMore = ViewBindings.findChildViewById(rootView, id);
      if (clickMore == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.layout_award;
      View layoutAward = ViewBindings.findChildViewById(rootView, id);
      if (layoutAward == null) {
        break missingId;
      }
      ZcItemAttendanceCardBinding bindingLayoutAward = ZcItemAttendanceCardBinding.bind(layoutAward);

      id = R.id.layout_checkin;
      View layoutCheckin = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckin == null) {
        break missingId;
      }
      ZcItemAttendanceCardBinding bindingLayoutCheckin = ZcItemAttendanceCardBinding.bind(layoutCheckin);

      // The root is cast without a lookup. If the view passed to bind is not a MotionLayout, this
      // throws ClassCastException rather than the missing-view error.
      MotionLayout root = (MotionLayout) rootView;

      id = R.id.task_bubble;
      LinearLayoutCompat taskBubble = ViewBindings.findChildViewById(rootView, id);
      if (taskBubble == null) {
        break missingId;
      }

      id = R.id.task_bubble_tv;
      TextView taskBubbleTv = ViewBindings.findChildViewById(rootView, id);
      if (taskBubbleTv == null) {
        break missingId;
      }

      id = R.id.task_row;
      LinearLayoutCompat taskRow = ViewBindings.findChildViewById(rootView, id);
      if (taskRow == null) {
        break missingId;
      }

      id = R.id.tv_checked_days;
      TextView tvCheckedDays = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckedDays == null) {
        break missingId;
      }

      id = R.id.tv_task;
      TextView tvTask = ViewBindings.findChildViewById(rootView, id);
      if (tvTask == null) {
        break missingId;
      }

      id = R.id.tv_task_action;
      CmTextView tvTaskAction = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskAction == null) {
        break missingId;
      }

      id = R.id.tv_task_desc;
      CmTextView tvTaskDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskDesc == null) {
        break missingId;
      }

      id = R.id.tv_task_name;
      TextView tvTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskName == null) {
        break missingId;
      }

      return new ZcViewAttendanceCardBinding((MotionLayout) rootView, bubbleContainer,
          bindingBubbleLayout, cardContainer, clickMore, ivHelp, bindingLayoutAward,
          bindingLayoutCheckin, root, taskBubble, taskBubbleTv, taskRow, tvCheckedDays, tvTask,
          tvTaskAction, tvTaskDesc, tvTaskName);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
