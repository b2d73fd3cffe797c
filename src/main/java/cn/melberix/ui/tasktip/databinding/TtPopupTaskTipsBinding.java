/*
 * Holds typed references to the drawer layout's LinearLayout root and its five views: both tabs,
 * the spacer between them, the close button and the fragment container. inflate does the attaching
 * itself and passes the root to bind. bind checks each id in declaration order and throws, naming
 * the first absent one, so a partly filled binding is never returned.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;

/**
 * Binding for the task and tips drawer: the two tabs with the space between them, the close button and the
 * container the tab fragments go into.
 */
public final class TtPopupTaskTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabTask;

  /**
   * This field is typed as a plain View, so any view class may carry this id in the layout.
   */
  @NonNull
  public final View spaceTab;

  @NonNull
  public final TextView tabTips;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final FrameLayout flContainer;

  private TtPopupTaskTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tabTask, @NonNull View spaceTab, @NonNull TextView tabTips, @NonNull ImageView ivClose, @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.tabTask = tabTask;
    this.spaceTab = spaceTab;
    this.tabTips = tabTips;
    this.ivClose = ivClose;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are dropped and the caller must
   * set layout params when adding it.
   */
  @NonNull
  public static TtPopupTaskTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtPopupTaskTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and attaching by hand afterwards keeps the return value as
    // the drawer's root rather than the parent.
    View root = inflater.inflate(R.layout.tt_popup_task_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtPopupTaskTipsBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found ends the lookups, and its id names it in the exception.
    missingId: {
      id = R.id.tab_task;
      TextView tabTask = ViewBindings.findChildViewById(rootView, id);
      if (tabTask == null) {
        break missingId;
      }

      id = R.id.space_tab;
      View spaceTab = ViewBindings.findChildViewById(rootView, id);
      if (spaceTab == null) {
        break missingId;
      }

      id = R.id.tab_tips;
      TextView tabTips = ViewBindings.findChildViewById(rootView, id);
      if (tabTips == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // The cast is the last step, so a root that isn't a LinearLayout fails with a
      // ClassCastException only after all five views have been found.
      return new TtPopupTaskTipsBinding((LinearLayout) rootView, tabTask, spaceTab, tabTips, ivClose, flContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
