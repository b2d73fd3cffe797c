/*
 * Binds a view tree that is already inflated, holding a CheckBox, two LinearLayouts and a
 * TextView. Only bind is offered, so the caller inflates the view itself. The root is exposed
 * twice: privately as rootLayout for getRoot and publicly as rootView, and both fields hold the
 * same ConstraintLayout.
 */
package com.melberix.zhongcao.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.zhongcao.R;

public final class PopLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final CheckBox cbNeverAskAgain;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llConfirm;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPermissionTitle;

  private PopLocationPermissionBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull CheckBox cbNeverAskAgain, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llConfirm, @NonNull ConstraintLayout rootView,
      @NonNull TextView tvPermissionTitle) {
    this.rootLayout = rootLayout;
    this.cbNeverAskAgain = cbNeverAskAgain;
    this.llCancel = llCancel;
    this.llConfirm = llConfirm;
    this.rootView = rootView;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PopLocationPermissionBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cb_never_ask_again;
      CheckBox cbNeverAskAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbNeverAskAgain == null) {
        break missingId;
      }

      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_confirm;
      LinearLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llConfirm == null) {
        break missingId;
      }

      // The root itself becomes the public rootView field, so it needs no lookup. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, before tv_permission_title is
      // checked.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // The same root object is passed as both rootLayout and rootView, so either field gives the
      // whole tree.
      return new PopLocationPermissionBinding((ConstraintLayout) rootView, cbNeverAskAgain,
          llCancel, llConfirm, rootView_, tvPermissionTitle);
    }
    // If, say, ll_confirm is absent, tv_permission_title is never looked up and the message ends
    // in id/ll_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
