/*
 * Declares typed references to the background ConstraintLayout and add icon of the change-sound
 * footer item, plus a bindable nullable Boolean selection state for a subclass to use.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAdapterChangeSoundFooterBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clBg;
    @NonNull
    public final ImageView ivAdd;
    /**
     * A boxed Boolean can be null as well as true or false, and this class declares no setter for
     * it.
     */
    @Bindable
    protected Boolean mIsSelect;

    protected ItemAdapterChangeSoundFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clBg, ImageView ivAdd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clBg = clBg;
        this.ivAdd = ivAdd;
    }

}
