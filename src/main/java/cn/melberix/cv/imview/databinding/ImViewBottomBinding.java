/*
 * View binding for the im_view_bottom merge layout. inflate adds the layout's views to a
 * caller-supplied parent and hands that parent to bind, which finds each required child by id and
 * builds the binding, with the parent as root. A missing view aborts bind with a
 * NullPointerException naming its resource id, so every field of a returned binding is non-null.
 */
package cn.melberix.cv.imview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.melberix.cv.imview.R;
import cn.melberix.cv.imview.ui.widget.QuickSendRecyclerView;

public final class ImViewBottomBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final QuickSendRecyclerView rvQuickSend;

  @NonNull
  public final View vImBottom;

  @NonNull
  public final ImageView ivSwitchInputType;

  @NonNull
  public final TextView tvHoldDownSpeak;

  @NonNull
  public final TextView tvClickInput;

  @NonNull
  public final ImageView ivScreenShot;

  @NonNull
  public final ImageView ivPictureSelect;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivClickInput;

  @NonNull
  public final TextView tvServiceExpire;

  /**
   * A ConstraintLayout Group, whose visibility setting applies to all the views it references.
   */
  @NonNull
  public final Group groupBottomInput;

  /**
   * Private: instances come only from bind, after every view was found.
   */
  private ImViewBottomBinding(@NonNull ViewGroup rootView,
      @NonNull QuickSendRecyclerView rvQuickSend,
      @NonNull View vImBottom,
      @NonNull ImageView ivSwitchInputType,
      @NonNull TextView tvHoldDownSpeak,
      @NonNull TextView tvClickInput,
      @NonNull ImageView ivScreenShot,
      @NonNull ImageView ivPictureSelect,
      @NonNull ImageView ivPlay,
      @NonNull ImageView ivClickInput,
      @NonNull TextView tvServiceExpire,
      @NonNull Group groupBottomInput) {
    this.rootView = rootView;
    this.rvQuickSend = rvQuickSend;
    this.vImBottom = vImBottom;
    this.ivSwitchInputType = ivSwitchInputType;
    this.tvHoldDownSpeak = tvHoldDownSpeak;
    this.tvClickInput = tvClickInput;
    this.ivScreenShot = ivScreenShot;
    this.ivPictureSelect = ivPictureSelect;
    this.ivPlay = ivPlay;
    this.ivClickInput = ivClickInput;
    this.tvServiceExpire = tvServiceExpire;
    this.groupBottomInput = groupBottomInput;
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
  public static ImViewBottomBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Kept although parent is @NonNull, because the annotation is not enforced for callers at run
    // time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag attaches the merged views to parent, which a
    // merge layout requires.
    inflater.inflate(R.layout.im_view_bottom, parent);
    return bind(parent);
  }

  @NonNull
  public static ImViewBottomBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id that
    // failed.
    int id;
    missingId: {
      id = R.id.rv_quick_send;
      // findChildViewById searches rootView's descendants, not rootView itself, and returns null
      // when rootView is not a ViewGroup.
      QuickSendRecyclerView rvQuickSend = ViewBindings.findChildViewById(rootView, id);
      if (rvQuickSend == null) {
        break missingId;
      }

      id = R.id.v_im_bottom;
      View vImBottom = ViewBindings.findChildViewById(rootView, id);
      if (vImBottom == null) {
        break missingId;
      }

      id = R.id.iv_switch_input_type;
      ImageView ivSwitchInputType = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchInputType == null) {
        break missingId;
      }

      id = R.id.tv_hold_down_speak;
      TextView tvHoldDownSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldDownSpeak == null) {
        break missingId;
      }

      id = R.id.tv_click_input;
      TextView tvClickInput = ViewBindings.findChildViewById(rootView, id);
      if (tvClickInput == null) {
        break missingId;
      }

      id = R.id.iv_screen_shot;
      ImageView ivScreenShot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenShot == null) {
        break missingId;
      }

      id = R.id.iv_picture_select;
      ImageView ivPictureSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureSelect == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_click_input;
      ImageView ivClickInput = ViewBindings.findChildViewById(rootView, id);
      if (ivClickInput == null) {
        break missingId;
      }

      id = R.id.tv_service_expire;
      TextView tvServiceExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceExpire == null) {
        break missingId;
      }

      id = R.id.group_bottom_input;
      Group groupBottomInput = ViewBindings.findChildViewById(rootView, id);
      if (groupBottomInput == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. A non-group rootView would already have
      // failed the first one, so the cast holds here.
      return new ImViewBottomBinding((ViewGroup) rootView, rvQuickSend, vImBottom, ivSwitchInputType, tvHoldDownSpeak, tvClickInput, ivScreenShot, ivPictureSelect, ivPlay, ivClickInput, tvServiceExpire, groupBottomInput);
    }
    // Example: if tv_click_input is absent, the lookups before it pass and id is left at
    // R.id.tv_click_input. The message then ends with its full resource name, in the form
    // package:id/tv_click_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
