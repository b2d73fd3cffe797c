/*
 * Declares the binding contract for a bar: four ImageViews (back, ivHanshuConfrom, ivQuit and
 * restore) and a FrameLayout (sideRoot), all fixed at construction. A bindable HanshubarVM is
 * applied by the subclass through setVm; getVm returns the last one stored, or null before any.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.vm.HanshubarVM;

public abstract class RobotcreativeLayoutHanshubarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final ImageView ivHanshuConfrom;
    @NonNull
    public final ImageView ivQuit;
    @NonNull
    public final ImageView restore;
    @NonNull
    public final FrameLayout sideRoot;
    /**
     * Protected so the subclass can read it both while binding views and when a click arrives.
     */
    @Bindable
    protected HanshubarVM mVm;

    protected RobotcreativeLayoutHanshubarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back, ImageView ivHanshuConfrom, ImageView ivQuit, ImageView restore, FrameLayout sideRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.ivHanshuConfrom = ivHanshuConfrom;
        this.ivQuit = ivQuit;
        this.restore = restore;
        this.sideRoot = sideRoot;
    }

    public abstract void setVm(@Nullable HanshubarVM vm);

    @Nullable
    public HanshubarVM getVm() {
        return mVm;
    }

}
