/*
 * Declares the binding contract for the debug variant of a scene-edit item: an index label, a
 * FrameLayout and a plain View fixed at construction, and a bindable isPad flag applied through
 * the subclass's setIsPad. No getter is declared.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobotcreativeItemSceneEditDebugBinding extends ViewDataBinding {
    @Bindable
    protected Boolean mIsPad;

    @NonNull
    public final TextView index;
    @NonNull
    public final FrameLayout rlRoot;
    @NonNull
    public final View vBg;

    protected RobotcreativeItemSceneEditDebugBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView index, FrameLayout rlRoot, View vBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.index = index;
        this.rlRoot = rlRoot;
        this.vBg = vBg;
    }

    public abstract void setIsPad(@Nullable Boolean isPad);

}
