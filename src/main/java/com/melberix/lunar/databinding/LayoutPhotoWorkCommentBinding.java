/*
 * Holds typed references to the twenty views of the photo-work comment layout and offers static
 * factories that inflate that layout into a binding. Each view is a public final field assigned
 * once in the protected constructor. The three-argument inflate supplies DataBindingUtil's default
 * component and delegates to the deprecated four-argument form, which passes
 * R.layout.layout_photo_work_comment to ViewDataBinding.inflateInternal.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeConstraintLayout;
import com.melberix.shapeableui.shape.CvShapeImageView;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class LayoutPhotoWorkCommentBinding extends ViewDataBinding {
  @NonNull
  public final CvShapeConstraintLayout clComment;

  /**
   * clImageHost is a plain ConstraintLayout while the numbered hosts 1–3 are
   * CvShapeConstraintLayout. Each field type must match the view class in the layout, or the
   * subclass's casts fail when the binding is built.
   */
  @NonNull
  public final ConstraintLayout clImageHost;

  @NonNull
  public final CvShapeConstraintLayout clImageHost1;

  @NonNull
  public final CvShapeConstraintLayout clImageHost2;

  @NonNull
  public final CvShapeConstraintLayout clImageHost3;

  /**
   * Unlike clImageHost1 to clImageHost3, this field is typed as a plain View, so only View methods
   * are available on it without a cast.
   */
  @NonNull
  public final View clImageHost4;

  @NonNull
  public final CvShapeConstraintLayout clMiaocode;

  @NonNull
  public final ConstraintLayout clRightContent;

  @NonNull
  public final CvShapeConstraintLayout clTeacher;

  @NonNull
  public final CvShapeImageView ivBack;

  @NonNull
  public final CvShapeImageView ivImage1;

  @NonNull
  public final CvShapeImageView ivImage2;

  @NonNull
  public final CvShapeImageView ivImage3;

  @NonNull
  public final CvShapeImageView ivTeacher;

  @NonNull
  public final ScrollView svComment;

  @NonNull
  public final FontTextView tvComment;

  @NonNull
  public final CvShapeTextView tvContinue;

  @NonNull
  public final FontTextView tvMiaocode;

  @NonNull
  public final CvShapeTextView tvRetake;

  @NonNull
  public final CvShapeTextView tvTeacherName;

  /**
   * Parameters run in alphabetical field order, from clComment to tvTeacherName, not in layout
   * order. A subclass passing views positionally must match this sequence exactly, because several
   * neighbours share a type and a swap would still compile.
   */
  protected LayoutPhotoWorkCommentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CvShapeConstraintLayout clComment, ConstraintLayout clImageHost,
      CvShapeConstraintLayout clImageHost1, CvShapeConstraintLayout clImageHost2,
      CvShapeConstraintLayout clImageHost3, View clImageHost4,
      CvShapeConstraintLayout clMiaocode, ConstraintLayout clRightContent,
      CvShapeConstraintLayout clTeacher, CvShapeImageView ivBack, CvShapeImageView ivImage1,
      CvShapeImageView ivImage2, CvShapeImageView ivImage3, CvShapeImageView ivTeacher,
      ScrollView svComment, FontTextView tvComment, CvShapeTextView tvContinue,
      FontTextView tvMiaocode, CvShapeTextView tvRetake, CvShapeTextView tvTeacherName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clComment = clComment;
    this.clImageHost = clImageHost;
    this.clImageHost1 = clImageHost1;
    this.clImageHost2 = clImageHost2;
    this.clImageHost3 = clImageHost3;
    this.clImageHost4 = clImageHost4;
    this.clMiaocode = clMiaocode;
    this.clRightContent = clRightContent;
    this.clTeacher = clTeacher;
    this.ivBack = ivBack;
    this.ivImage1 = ivImage1;
    this.ivImage2 = ivImage2;
    this.ivImage3 = ivImage3;
    this.ivTeacher = ivTeacher;
    this.svComment = svComment;
    this.tvComment = tvComment;
    this.tvContinue = tvContinue;
    this.tvMiaocode = tvMiaocode;
    this.tvRetake = tvRetake;
    this.tvTeacherName = tvTeacherName;
  }

  @NonNull
  public static LayoutPhotoWorkCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, in which case nothing is attached. With attachToRoot true, the inflated
    // hierarchy is added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPhotoWorkCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPhotoWorkCommentBinding>inflateInternal(inflater, R.layout.layout_photo_work_comment, root, attachToRoot, component);
  }
}
