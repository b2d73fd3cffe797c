/*
 * Holds typed, non-null references to the fourteen views of a camera screen layout: a live camera
 * preview, a crop view, a shutter image, a hint overlay and two icon-and-label click areas. The
 * constructor only stores views that a subclass has already found. Every field is final, so after
 * construction each field points at the same view for the life of the binding.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.photocoding.view.CropImageView;
import com.melberix.lunar.view.FontTextView;

public abstract class ActivityBcmPhotoCodingBinding extends ViewDataBinding {
  @NonNull
  public final View bgView;

  @NonNull
  public final View clickView1;

  @NonNull
  public final FontTextView clickView1Content;

  @NonNull
  public final ImageView clickView1Icon;

  @NonNull
  public final View clickView2;

  @NonNull
  public final FontTextView clickView2Content;

  @NonNull
  public final ImageView clickView2Icon;

  @NonNull
  public final ConstraintLayout controlView;

  /**
   * Custom crop view that sits over the preview area.
   */
  @NonNull
  public final CropImageView cropPhoto;

  @NonNull
  public final ImageView hintImg;

  @NonNull
  public final ConstraintLayout hintView;

  /**
   * CameraX view that shows the live camera feed.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final View reference;

  @NonNull
  public final ImageView takePhoto;

  /**
   * The view parameters are positional, and the subclass casts its bindings array into them in
   * this same order. Several share a type (View, ImageView, FontTextView), so swapping two of them
   * still compiles but wires the wrong view to a field.
   */
  protected ActivityBcmPhotoCodingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgView, View clickView1, FontTextView clickView1Content, ImageView clickView1Icon,
      View clickView2, FontTextView clickView2Content, ImageView clickView2Icon,
      ConstraintLayout controlView, CropImageView cropPhoto, ImageView hintImg,
      ConstraintLayout hintView, PreviewView previewView, View reference, ImageView takePhoto) {
    // A local field count of 0 means the base class tracks no observable fields for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.bgView = bgView;
    this.clickView1 = clickView1;
    this.clickView1Content = clickView1Content;
    this.clickView1Icon = clickView1Icon;
    this.clickView2 = clickView2;
    this.clickView2Content = clickView2Content;
    this.clickView2Icon = clickView2Icon;
    this.controlView = controlView;
    this.cropPhoto = cropPhoto;
    this.hintImg = hintImg;
    this.hintView = hintView;
    this.previewView = previewView;
    this.reference = reference;
    this.takePhoto = takePhoto;
  }
}
