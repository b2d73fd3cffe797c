/*
 * Binds the material item layout; its only behavior is click routing. themeLayout, tvAlbum and
 * tvCanves each get a click wrapper numbered 1, 2 or 3 that calls back into
 * _internalCallbackOnClick, which reads mListener at the moment of the click and calls clickTheme,
 * clickAlubm or clickCanves on it. Dirty bits are 0x1 for isPad, 0x2 for listener and 0x4 for
 * invalidateAll. executeBindings acts only on 0x4, where it attaches the click wrappers.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

/**
 * Implementing the callback listener lets the three click wrappers call _internalCallbackOnClick
 * with their own numbers.
 */
public class RobotcreativeLayoutMaterialItemBindingImpl extends RobotcreativeLayoutMaterialItemBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // iv_theme_marterial, tv_theme_marterial, v_guide and v_theme_need_update fill slots 4 to
        // 7 by id; slots 0 to 3 are the root, themeLayout, tvAlbum and tvCanves.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_theme_marterial, 4);
        sViewsWithIds.put(R.id.tv_theme_marterial, 5);
        sViewsWithIds.put(R.id.v_guide, 6);
        sViewsWithIds.put(R.id.v_theme_need_update, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public RobotcreativeLayoutMaterialItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array size, slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private RobotcreativeLayoutMaterialItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        // Tags are cleared on the root and on the three clickable views once they are mapped.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.themeLayout.setTag(null);
        this.tvAlbum.setTag(null);
        this.tvCanves.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        // The wrappers are created once here and kept in final fields, so every rebind reuses the
        // same click listeners.
        mCallback2 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        // Called after the wrappers exist, because the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests, so this call is what gets the click
                // listeners attached.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x1 schedules a rebind, but executeBindings tests only 0x4, so a change to isPad
            // alters no view here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    public void setListener(@Nullable com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        // Clicks use the new listener without waiting for a rebind, because the callback reads
        // mListener when the click happens.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notice returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Runs on the constructor's invalidateAll pass and on later full invalidations; setter
        // bits 0x1 and 0x2 alone skip it.
        if ((dirtyFlags & 0x4L) != 0) {
            this.themeLayout.setOnClickListener(mCallback1);
            this.tvAlbum.setOnClickListener(mCallback2);
            this.tvCanves.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the wrapper in the constructor: 1 for themeLayout, 2 for
        // tvAlbum, 3 for tvCanves. mListener is copied to a local so the null check and the call
        // use the same reference, and a null listener drops the click. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickTheme();
                }
                break;
            }
            case 2: {
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickAlubm();
                }
                break;
            }
            case 3: {
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickCanves();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
