/*
 * Declares the typed view references of the material screen plus two bindable inputs, a type
 * number and a tablet flag. Subclasses implement the setters for these inputs, and the setters
 * mark the layout for rebinding.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CreativeActivityMaterialBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clNotice;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final Guideline line;

  @NonNull
  public final RecyclerView rvLeft;

  @NonNull
  public final RecyclerView rvMaterial;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvTitle;

  /**
   * Boxed, so it may be null until set; a subclass must unbox it with null handling.
   */
  @Bindable
  protected Integer mType;

  /**
   * Boxed flag that may be null before setIsPad is called.
   */
  @Bindable
  protected Boolean mIsPad;

  /**
   * Several arguments share a type (three TextViews, two RecyclerViews, two ConstraintLayouts), so
   * a subclass that swaps them still compiles but wires the wrong views.
   */
  protected CreativeActivityMaterialBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clNotice, ConstraintLayout clTitleBar, ImageView ivClose,
      ImageView ivSuccess, Guideline line, RecyclerView rvLeft, RecyclerView rvMaterial,
      TextView tvAdd, TextView tvNum, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNotice = clNotice;
    this.clTitleBar = clTitleBar;
    this.ivClose = ivClose;
    this.ivSuccess = ivSuccess;
    this.line = line;
    this.rvLeft = rvLeft;
    this.rvMaterial = rvMaterial;
    this.tvAdd = tvAdd;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
  }

  public abstract void setType(@Nullable Integer type);

  public abstract void setIsPad(@Nullable Boolean isPad);
}
