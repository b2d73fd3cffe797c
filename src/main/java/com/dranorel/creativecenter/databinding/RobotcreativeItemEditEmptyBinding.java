/*
 * Abstract binding base with no view fields, holding two nullable bindable variables, an actor and
 * an observer, for a subclass to set; its constructor only passes the root view and
 * observable-slot count to ViewDataBinding.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativestore.bean.ActorVO;

@SuppressWarnings("ALL")
public abstract class RobotcreativeItemEditEmptyBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected ActorVO mActor;
    @Nullable
    @Bindable
    protected ObserverAction mObserver;

    protected RobotcreativeItemEditEmptyBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
