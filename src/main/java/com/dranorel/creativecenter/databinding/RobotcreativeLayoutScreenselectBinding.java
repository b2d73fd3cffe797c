/*
 * Abstract binding for a screen-select layout. It holds the six views the layout binder resolves
 * and a ScreenSelectVM variable. A generated subclass implements setVm and applies the model to
 * the views. Callers reach the views through the public final fields and swap the model with
 * setVm.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.vm.ScreenSelectVM;

public abstract class RobotcreativeLayoutScreenselectBinding extends ViewDataBinding {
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
     * Backing field for the bindable vm property. getVm returns it directly, and the subclass's
     * setVm writes it before scheduling a rebind.
     */
    @Bindable
    protected ScreenSelectVM mVm;

    /**
     * Takes views the subclass has already cast from its binding array and stores them once.
     * _localFieldCount tells ViewDataBinding how many observable fields to track.
     */
    protected RobotcreativeLayoutScreenselectBinding(Object _bindingComponent, View _root, int _localFieldCount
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

    @Nullable
    public ScreenSelectVM getVm() {
        return mVm;
    }
}
