/*
 * Declares the key and value text views of a run-check list item along with a bindable
 * RunCheckBean whose setter a subclass has to implement.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.bean.mine.RunCheckBean;
import com.melberix.lunar.view.FontTextView;

public abstract class ItemRunCheckBinding extends ViewDataBinding {
    @NonNull
    public final FontTextView key;
    @NonNull
    public final FontTextView value;
    /**
     * Protected so the implementing setData can store the bean; it is nullable.
     */
    @Bindable
    protected RunCheckBean mData;

    protected ItemRunCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FontTextView key, FontTextView value) {
        super(_bindingComponent, _root, _localFieldCount);
        this.key = key;
        this.value = value;
    }

    /**
     * Abstract, so the concrete binding decides how a new bean marks the views dirty and triggers
     * rebinding.
     */
    public abstract void setData(@Nullable RunCheckBean data);

}
