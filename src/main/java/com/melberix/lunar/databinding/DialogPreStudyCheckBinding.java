/*
 * Binds the twelve views of an already inflated dialog_pre_study_check view. They include separate
 * linear-layout rows and OK images for camera and microphone, a permission text button for each, a
 * close image, two texts and an open button. Unlike the inflate-based bindings, this one is
 * obtained through bind on an existing view. The constructor only stores the views it is given.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeLinearLayout;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class DialogPreStudyCheckBinding extends ViewDataBinding {
  @NonNull
  public final View bottomArea;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivCameraOk;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMicOk;

  /**
   * Custom shape layout used as the camera row, with ivCameraOk and tvOpenCameraPermission named
   * alongside it.
   */
  @NonNull
  public final CvShapeLinearLayout llCamera;

  /**
   * Microphone counterpart of llCamera.
   */
  @NonNull
  public final CvShapeLinearLayout llMic;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final CvShapeTextView tvOpen;

  @NonNull
  public final CvShapeTextView tvOpenCameraPermission;

  @NonNull
  public final CvShapeTextView tvOpenMicPermission;

  /**
   * Parameters are positional. Many share a type (ImageView, CvShapeTextView), so a wrong order
   * compiles but binds the wrong view.
   */
  protected DialogPreStudyCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomArea, ImageView imageView, ImageView ivCameraOk, ImageView ivClose,
      ImageView ivMicOk, CvShapeLinearLayout llCamera, CvShapeLinearLayout llMic, TextView text1,
      TextView text2, CvShapeTextView tvOpen, CvShapeTextView tvOpenCameraPermission,
      CvShapeTextView tvOpenMicPermission) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomArea = bottomArea;
    this.imageView = imageView;
    this.ivCameraOk = ivCameraOk;
    this.ivClose = ivClose;
    this.ivMicOk = ivMicOk;
    this.llCamera = llCamera;
    this.llMic = llMic;
    this.text1 = text1;
    this.text2 = text2;
    this.tvOpen = tvOpen;
    this.tvOpenCameraPermission = tvOpenCameraPermission;
    this.tvOpenMicPermission = tvOpenMicPermission;
  }

  /**
   * Takes a view that is already inflated and passes DataBindingUtil's default component, which
   * may be null.
   */
  public static DialogPreStudyCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPreStudyCheckBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the expected layout id, so the view must come from dialog_pre_study_check. The result
    // is cast to this binding type.
    return (DialogPreStudyCheckBinding)bind(component, view, R.layout.dialog_pre_study_check);
  }
}
