/*
 * Holds typed references to the edit-list layout's views. Its ConstraintLayout root is exposed
 * twice, as rootView for getRoot and as the public constraintLayout field; the other 12 views are
 * found by bind, which returns the binding once all are found or throws naming the first missing
 * id. inflate creates R.layout.toolsdk_activity_edit_list_elements and passes its root to bind.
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

public final class ToolsdkActivityEditListElementsBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * Same object as rootView: the constructor assigns it from rootView, because bind only searches
   * below the root, so it has no parameter of its own.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.EditText etNumbers;

  @NonNull
  public final android.widget.ImageView ivClose;

  @NonNull
  public final android.widget.ImageView ivIconAdd;

  @NonNull
  public final android.widget.ImageView ivIconDelete;

  @NonNull
  public final android.widget.ImageView ivTitleIcon;

  /**
   * Typed as plain View, as is layoutNumbersEdit, so callers cast if they need a specific layout
   * class.
   */
  @NonNull
  public final android.view.View layoutAddNewElement;

  @NonNull
  public final android.view.View layoutNumbersEdit;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.view.View vEditListBg;

  @NonNull
  public final android.view.View vMaskBg;

  /**
   * Called from bind with views in the same order as the lookups there.
   */
  private ToolsdkActivityEditListElementsBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.EditText etNumbers, @NonNull android.widget.ImageView ivClose, @NonNull android.widget.ImageView ivIconAdd, @NonNull android.widget.ImageView ivIconDelete, @NonNull android.widget.ImageView ivTitleIcon, @NonNull android.view.View layoutAddNewElement, @NonNull android.view.View layoutNumbersEdit, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull android.widget.TextView tvConfirm, @NonNull android.widget.TextView tvTitle, @NonNull android.view.View vEditListBg, @NonNull android.view.View vMaskBg) {
    this.rootView = rootView;
    this.constraintLayout = rootView;
    this.etNumbers = etNumbers;
    this.ivClose = ivClose;
    this.ivIconAdd = ivIconAdd;
    this.ivIconDelete = ivIconDelete;
    this.ivTitleIcon = ivTitleIcon;
    this.layoutAddNewElement = layoutAddNewElement;
    this.layoutNumbersEdit = layoutNumbersEdit;
    this.recyclerView = recyclerView;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.vEditListBg = vEditListBg;
    this.vMaskBg = vMaskBg;
  }

  /**
   * Returns the root as ConstraintLayout, the same object as constraintLayout.
   */
  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsdkActivityEditListElementsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsdkActivityEditListElementsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added with addView, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.toolsdk_activity_edit_list_elements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsdkActivityEditListElementsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that failed.
    int id;
    // Any null lookup jumps out of this labeled block to the throw; for example a layout without
    // iv_icon_delete stops at that step after et_numbers, iv_close and iv_icon_add were found.
    missingId: {
      id = R.id.et_numbers;
      android.widget.EditText etNumbers = ViewBindings.findChildViewById(rootView, id);
      if (etNumbers == null) {
        break missingId;
      }

      id = R.id.iv_close;
      android.widget.ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_icon_add;
      android.widget.ImageView ivIconAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconAdd == null) {
        break missingId;
      }

      id = R.id.iv_icon_delete;
      android.widget.ImageView ivIconDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDelete == null) {
        break missingId;
      }

      id = R.id.iv_title_icon;
      android.widget.ImageView ivTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      id = R.id.layout_add_new_element;
      android.view.View layoutAddNewElement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddNewElement == null) {
        break missingId;
      }

      id = R.id.layout_numbers_edit;
      android.view.View layoutNumbersEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumbersEdit == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      android.widget.TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_edit_list_bg;
      android.view.View vEditListBg = ViewBindings.findChildViewById(rootView, id);
      if (vEditListBg == null) {
        break missingId;
      }

      id = R.id.v_mask_bg;
      android.view.View vMaskBg = ViewBindings.findChildViewById(rootView, id);
      if (vMaskBg == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise ClassCastException is
      // thrown here.
      return new ToolsdkActivityEditListElementsBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, etNumbers, ivClose, ivIconAdd, ivIconDelete, ivTitleIcon, layoutAddNewElement, layoutNumbersEdit, recyclerView, tvConfirm, tvTitle, vEditListBg, vMaskBg);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so every public field is non-null in any
    // binding that bind returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
