/*
 * Holds the bound views of one sound row in a work's sound popup (root ConstraintLayout,
 * CmPlayMusic view, copy, delete and edit images, and a name label) plus three variables: a
 * SoundVO, a pad flag and a selected flag. A generated subclass passes the views through the
 * constructor and implements the setters; each getter returns its stored field unchanged, null
 * included.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One sound of a work in the sound popup: play, name, and copy/edit/delete for the selected one.
 */
public abstract class RobotcreativeLayoutMaterialSoundPopBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clRoot;

  @NonNull
  public final com.dranorel.creativecenter.customview.CmPlayMusic cpm;

  @NonNull
  public final android.widget.ImageView ivCopy;

  @NonNull
  public final android.widget.ImageView ivDel;

  @NonNull
  public final android.widget.ImageView ivEdit;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * Source of the name text in the subclass; a null SoundVO gives the label null text.
   */
  @Bindable
  protected com.dranorel.creativestore.bean.SoundVO mData;

  @Bindable
  protected java.lang.Boolean mIsPad;

  /**
   * Nullable Boolean stored as given; the subclass sets a dirty bit for it but binds no view to
   * it.
   */
  @Bindable
  protected java.lang.Boolean mSelected;

  protected RobotcreativeLayoutMaterialSoundPopBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clRoot, com.dranorel.creativecenter.customview.CmPlayMusic cpm, android.widget.ImageView ivCopy, android.widget.ImageView ivDel, android.widget.ImageView ivEdit, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.cpm = cpm;
    this.ivCopy = ivCopy;
    this.ivDel = ivDel;
    this.ivEdit = ivEdit;
    this.tvName = tvName;
  }

  public abstract void setData(@Nullable com.dranorel.creativestore.bean.SoundVO data);

  @Nullable
  public com.dranorel.creativestore.bean.SoundVO getData() {
    return mData;
  }

  public abstract void setIsPad(@Nullable java.lang.Boolean isPad);

  @Nullable
  public java.lang.Boolean getIsPad() {
    return mIsPad;
  }

  public abstract void setSelected(@Nullable java.lang.Boolean selected);

  @Nullable
  public java.lang.Boolean getSelected() {
    return mSelected;
  }
}
