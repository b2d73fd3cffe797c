/*
 * Abstract base for the empty item binding; it declares no view fields and holds only the actor
 * and observer variables that its subclass sets.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class CreativeItemEditEmptyBinding extends ViewDataBinding {

    protected ActorVO mActor;
    protected ObserverAction mObserver;

    protected CreativeItemEditEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
