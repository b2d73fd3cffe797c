/*
 * Holds typed, non-null references to the close icon, the two text views and the category item
 * view of one layout. They are set once through the constructor, so callers reach the views
 * without id lookups, and the layout declares no bindable variables.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CreativeExtensionCategoryItemView;

public abstract class CreativeActivityExtensionCategoriesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CreativeExtensionCategoryItemView microbit;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvTitle;

  /**
   * tvAdd and tvTitle share a type, so a caller must pass them in this order or the fields point
   * at the wrong views.
   */
  protected CreativeActivityExtensionCategoriesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, CreativeExtensionCategoryItemView microbit,
      TextView tvAdd, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.microbit = microbit;
    this.tvAdd = tvAdd;
    this.tvTitle = tvTitle;
  }
}
