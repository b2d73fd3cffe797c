/*
 * Base binding for the screen-select layout. It holds six views as final public fields and a
 * bindable ScreenSelectVM, and leaves setVm and the binding logic to a concrete subclass.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.vm.ScreenSelectVM;

public abstract class CreativeLayoutScreenselectBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clFunc;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout flScreenLayout;
    @NonNull
    public final ImageView ivAddScreen;
    @NonNull
    public final ImageView ivDelScreen;
    @NonNull
    public final ImageView ivScreen;
    @NonNull
    public final RecyclerView rvScreens;
    /**
     * Read by the subclass both when sizing views and when handling clicks; it stays null until
     * setVm stores a value.
     */
    @Bindable
    protected ScreenSelectVM mVm;

    /**
     * The base constructor records the local field count first, then each view handed over by the
     * subclass is stored.
     */
    protected CreativeLayoutScreenselectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clFunc
        , androidx.constraintlayout.widget.ConstraintLayout flScreenLayout
        , ImageView ivAddScreen
        , ImageView ivDelScreen
        , ImageView ivScreen
        , RecyclerView rvScreens
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clFunc = clFunc;
        this.flScreenLayout = flScreenLayout;
        this.ivAddScreen = ivAddScreen;
        this.ivDelScreen = ivDelScreen;
        this.ivScreen = ivScreen;
        this.rvScreens = rvScreens;
    }
    public abstract void setVm(@Nullable ScreenSelectVM Vm);
}
