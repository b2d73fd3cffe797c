/*
 * View binding for the im_view_msg_layout merge layout. inflate attaches the merged views to the
 * given parent, and bind collects eight required children beneath it, failing on the first one
 * that is absent.
 */
package cn.melberix.cv.imview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.melberix.cv.imview.R;
import cn.melberix.cv.imview.ui.IMRecyclerView;
import cn.melberix.cv.imview.ui.widget.IMBottomView;
import cn.melberix.cv.imview.ui.widget.IMHeadView;
import cn.melberix.cv.imview.ui.widget.IMMediaPopupView;

public final class ImViewMsgLayoutBinding implements ViewBinding {
  /**
   * The caller's parent, which serves as root because a merge layout inflates no container.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView ivLeftBg;

  @NonNull
  public final ConstraintLayout clImContainer;

  @NonNull
  public final IMHeadView vImHead;

  @NonNull
  public final IMRecyclerView rvImList;

  @NonNull
  public final TextView tvHasNewMessage;

  @NonNull
  public final TextView tvToast;

  @NonNull
  public final IMBottomView imBottomView;

  /**
   * Like every field here, it is final and public and set once in the constructor, so callers read
   * it directly.
   */
  @NonNull
  public final IMMediaPopupView imMediaPopup;

  private ImViewMsgLayoutBinding(@NonNull ViewGroup rootView,
      @NonNull ImageView ivLeftBg,
      @NonNull ConstraintLayout clImContainer,
      @NonNull IMHeadView vImHead,
      @NonNull IMRecyclerView rvImList,
      @NonNull TextView tvHasNewMessage,
      @NonNull TextView tvToast,
      @NonNull IMBottomView imBottomView,
      @NonNull IMMediaPopupView imMediaPopup) {
    this.rootView = rootView;
    this.ivLeftBg = ivLeftBg;
    this.clImContainer = clImContainer;
    this.vImHead = vImHead;
    this.rvImList = rvImList;
    this.tvHasNewMessage = tvHasNewMessage;
    this.tvToast = tvToast;
    this.imBottomView = imBottomView;
    this.imMediaPopup = imMediaPopup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its views are inflated straight into parent, which is the root.
   */
  @NonNull
  public static ImViewMsgLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Annotation checks are not enforced at run time; this gives a named exception for a null
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. Its return value is not needed, because bind
    // looks everything up under parent.
    inflater.inflate(R.layout.im_view_msg_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ImViewMsgLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each break exits this block with id still naming the view that was not found, which skips
    // the constructor call.
    missingId: {
      id = R.id.iv_left_bg;
      // A nested match counts too, since the search descends through rootView's children.
      ImageView ivLeftBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBg == null) {
        break missingId;
      }

      id = R.id.cl_im_container;
      ConstraintLayout clImContainer = ViewBindings.findChildViewById(rootView, id);
      if (clImContainer == null) {
        break missingId;
      }

      id = R.id.v_im_head;
      IMHeadView vImHead = ViewBindings.findChildViewById(rootView, id);
      if (vImHead == null) {
        break missingId;
      }

      id = R.id.rv_im_list;
      IMRecyclerView rvImList = ViewBindings.findChildViewById(rootView, id);
      if (rvImList == null) {
        break missingId;
      }

      id = R.id.tv_has_new_message;
      TextView tvHasNewMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvHasNewMessage == null) {
        break missingId;
      }

      id = R.id.tv_toast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      id = R.id.im_bottom_view;
      IMBottomView imBottomView = ViewBindings.findChildViewById(rootView, id);
      if (imBottomView == null) {
        break missingId;
      }

      id = R.id.im_media_popup;
      IMMediaPopupView imMediaPopup = ViewBindings.findChildViewById(rootView, id);
      if (imMediaPopup == null) {
        break missingId;
      }

      // Only reached once all eight views exist. The cast relies on rootView being a ViewGroup,
      // which any successful child lookup implies.
      return new ImViewMsgLayoutBinding((ViewGroup) rootView, ivLeftBg, clImContainer, vImHead, rvImList, tvHasNewMessage, tvToast, imBottomView, imMediaPopup);
    }
    // getResourceName gives the package:type/entry form; for example, the name ends in
    // id/im_media_popup when that popup is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
