/*
 * Declares the left-column item binding's three views (the icon, the bottom spacer and the name
 * text) and its three bindable variables: a MaterialLeftBean plus isFirst and isPadMode flags. The
 * views are final and assigned once from the constructor. The subclass implements the abstract
 * setters: each one stores its value, marks a dirty bit and requests a rebind.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeItemAdapterMaterialLeftBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.Space spBottom;
    @NonNull
    public final android.widget.TextView tvName;
    @Bindable
    protected com.melberix.lunar.bean.MaterialLeftBean mData;
    @Bindable
    protected java.lang.Boolean mIsFirst;
    /**
     * Boxed, like mIsFirst, so null is accepted; the subclass treats null as false.
     */
    @Bindable
    protected java.lang.Boolean mIsPadMode;

    protected RobotcreativeItemAdapterMaterialLeftBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageView ivIcon,
        android.widget.Space spBottom,
        android.widget.TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.spBottom = spBottom;
        this.tvName = tvName;
    }
    public abstract void setData(@Nullable com.melberix.lunar.bean.MaterialLeftBean Data);
    public abstract void setIsFirst(@Nullable java.lang.Boolean IsFirst);
    public abstract void setIsPadMode(@Nullable java.lang.Boolean IsPadMode);
}
