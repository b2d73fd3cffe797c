/*
 * Declares the views and bindable variables of the background-item binding: the background
 * container, two images and the name text, plus the MaterialActorBean and the isPad flag that the
 * subclass's setters store and react to. The view fields are final and set once from the
 * constructor arguments, and ivAnim is typed here as a plain ImageView.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeItemAdapterMaterialBackgroundBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clBg;
    @NonNull
    public final android.widget.ImageView ivAnim;
    @NonNull
    public final android.widget.ImageView ivChoose;
    @NonNull
    public final android.widget.TextView tvName;
    /**
     * Stored by the subclass's setData, which also marks dirty bit 0x1 and observes the bean for
     * property changes.
     */
    @Bindable
    protected com.dranorel.creativestore.bean.MaterialActorBean mData;
    /**
     * Boxed, so null is allowed; the subclass unboxes null as false.
     */
    @Bindable
    protected java.lang.Boolean mIsPad;

    protected RobotcreativeItemAdapterMaterialBackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.constraintlayout.widget.ConstraintLayout clBg,
        android.widget.ImageView ivAnim,
        android.widget.ImageView ivChoose,
        android.widget.TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clBg = clBg;
        this.ivAnim = ivAnim;
        this.ivChoose = ivChoose;
        this.tvName = tvName;
    }
    public abstract void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean Data);
    public abstract void setIsPad(@Nullable java.lang.Boolean IsPad);
}
