/*
 * Exposes ten views of one layout: two LinearLayouts, three ImageViews, three FontTextViews and
 * two CvShapeTextViews. It provides static inflate methods that build the binding from a
 * LayoutInflater. The short inflate supplies the default binding component and forwards to the
 * deprecated overload, which hands the layout resource to inflateInternal to create the concrete
 * subclass.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class ViewPythonPartnerContactTeacherBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout check;
  @NonNull
  public final LinearLayout contactTeacher;
  @NonNull
  public final ImageView ivClose;
  @NonNull
  public final ImageView ivContact;
  @NonNull
  public final FontTextView text;
  @NonNull
  public final ImageView topBg;
  @NonNull
  public final FontTextView tvCheck;
  @NonNull
  public final FontTextView tvContactTeacher;
  @NonNull
  public final CvShapeTextView tvOnlineStatus;
  @NonNull
  public final CvShapeTextView tvUnreadCount;

  /**
   * Arguments are stored by position, and several share a type, such as ivClose, ivContact and
   * topBg as ImageView, so a misordered call compiles but binds fields to the wrong views.
   */
  protected ViewPythonPartnerContactTeacherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout check, LinearLayout contactTeacher, ImageView ivClose,
      ImageView ivContact, FontTextView text, ImageView topBg, FontTextView tvCheck,
      FontTextView tvContactTeacher, CvShapeTextView tvOnlineStatus, CvShapeTextView tvUnreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.contactTeacher = contactTeacher;
    this.ivClose = ivClose;
    this.ivContact = ivContact;
    this.text = text;
    this.topBg = topBg;
    this.tvCheck = tvCheck;
    this.tvContactTeacher = tvContactTeacher;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvUnreadCount = tvUnreadCount;
  }

  @NonNull
  public static ViewPythonPartnerContactTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, which the overload accepts as @Nullable.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPythonPartnerContactTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPythonPartnerContactTeacherBinding>inflateInternal(inflater, R.layout.view_python_partner_contact_teacher, root, attachToRoot, component);
  }
}
