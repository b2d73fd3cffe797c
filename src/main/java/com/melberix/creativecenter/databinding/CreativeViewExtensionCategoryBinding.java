/*
 * Declares the view fields for a card made of a background layout, an image, title and description
 * text, and a selection image. Each field is set once by the constructor from an already located
 * view. The class holds no bindable variables, so a subclass supplies the lookup and rebind logic.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CreativeViewExtensionCategoryBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout background;
    @NonNull
    public final TextView descTv;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView selected;
    @NonNull
    public final TextView titleTv;

    protected CreativeViewExtensionCategoryBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout background,
        TextView descTv, ImageView imageView, ImageView selected, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.descTv = descTv;
        this.imageView = imageView;
        this.selected = selected;
        this.titleTv = titleTv;
    }

}
