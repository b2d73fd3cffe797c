/*
 * Abstract binding for the scene edit item layout. It keeps the index text, root frame and
 * background view, plus an isPad flag that a subclass applies through setIsPad.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CreativeItemSceneEditBinding extends ViewDataBinding {

    public final android.widget.TextView index;
    public final android.widget.FrameLayout rlRoot;
    public final View vBg;
    protected Boolean mIsPad;

    protected CreativeItemSceneEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView index
        , android.widget.FrameLayout rlRoot
        , View vBg
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.index = index;
        this.rlRoot = rlRoot;
        this.vBg = vBg;
    }
    /**
     * The flag is a boxed Boolean, so null is accepted.
     */
    public abstract void setIsPad(Boolean IsPad);

}
