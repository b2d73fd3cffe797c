/*
 * Base binding for a run-check divider-style layout that has no named views and no variables; it
 * only passes the component, the root and the local field count through to ViewDataBinding.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemRunCheckLineBinding extends ViewDataBinding {
    protected ItemRunCheckLineBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
