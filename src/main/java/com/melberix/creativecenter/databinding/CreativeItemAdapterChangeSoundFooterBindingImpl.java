package com.melberix.creativecenter.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

public class CreativeItemAdapterChangeSoundFooterBindingImpl extends CreativeItemAdapterChangeSoundFooterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no includes. Slot 0 is the root, slot 1 is clBg (a bound view found by tag)
        // and slot 2 is iv_add, found by id. That makes three slots, matching mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melberix.creativecenter.R.id.iv_add, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeItemAdapterChangeSoundFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * No observable fields are watched, so onFieldChange always returns false.
     */
    private CreativeItemAdapterChangeSoundFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.clBg.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit and 0x2 marks an isPad change. The background is
                // recomputed when either bit is set (mask 0x6).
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
        if (BR.isSelect == variableId) {
            setIsSelect((Boolean) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsSelect(@Nullable Boolean IsSelect) {
        this.mIsSelect = IsSelect;
    }
    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared under the lock, so a change that arrives during a pass
            // sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isPad = mIsPad;
        Drawable isPadBackground = null;

        if ((dirtyFlags & 0x6L) != 0) {
                    // A null isPad unboxes to false, so null uses the phone background.
                    boolean safeUnboxIsPad = ViewDataBinding.safeUnbox(isPad);
                if ((dirtyFlags & 0x6L) != 0) {
                    // 0x10 and 0x8 record which background branch was chosen, in the local copy
                    // only.
                    dirtyFlags |= safeUnboxIsPad ? 0x10L : 0x8L;
                }

                    // tablets use their own click background
                    isPadBackground = AppCompatResources.getDrawable(clBg.getContext(),
                            safeUnboxIsPad ? R.drawable.pad_creative_selector_bg_click_bg : R.drawable.creative_selector_bg_click_bg);
        }
        // Mask 0x6 means isPad changed (0x2) or invalidateAll ran (0x4). For example, after
        // invalidateAll the flags are 0x4, and 0x4 & 0x6 is nonzero, so the background is set.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(clBg, isPadBackground);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
