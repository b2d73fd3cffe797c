/*
 * Declares the typed text view of the material text item along with a bindable String name that a
 * subclass writes and shows.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;

public abstract class ItemAdapterMaterialTextBinding extends ViewDataBinding {
    @NonNull
    public final FontTextView tvName;
    /**
     * Protected so the subclass's setName can write it; it may be null.
     */
    @Bindable
    protected String mName;

    protected ItemAdapterMaterialTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FontTextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
    }

}
