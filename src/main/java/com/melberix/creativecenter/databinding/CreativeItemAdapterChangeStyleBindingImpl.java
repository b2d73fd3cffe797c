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

public class CreativeItemAdapterChangeStyleBindingImpl extends CreativeItemAdapterChangeStyleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slots 1 and 2 are clBg and tvPosition (bound views found by tag),
        // and slots 3 to 7 are id-mapped views. That makes eight slots, matching mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melberix.creativecenter.R.id.iv_show, 3);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.view_bg, 4);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.iv_copy, 5);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.iv_edit, 6);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.iv_del, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CreativeItemAdapterChangeStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CreativeItemAdapterChangeStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order: ivCopy is slot 5, ivDel 7, ivEdit 6 and
        // ivShow 3. Keep the casts in step with the id map above.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            );
        this.clBg.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPosition.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit and 0x1 marks an isSelect change. executeBindings
                // acts on either bit (mask 0x3).
                mDirtyFlags = 0x2L;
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
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * There is no equality check, so setting the same value again still marks the item dirty and
     * rebinds.
     */
    public void setIsSelect(@Nullable Boolean IsSelect) {
        this.mIsSelect = IsSelect;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSelect);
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
            // Reading and clearing under the lock keeps a concurrent setIsSelect from being lost;
            // its bit survives into the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isSelect = mIsSelect;
        int isSelectTextColor = 0;
        Drawable isSelectBackground = null;

        if ((dirtyFlags & 0x3L) != 0) {
                    // A null isSelect unboxes to false and is shown as unselected.
                    boolean safeUnboxIsSelect = ViewDataBinding.safeUnbox(isSelect);
                if ((dirtyFlags & 0x3L) != 0) {
                    if(safeUnboxIsSelect) {
                            // Bits 0x4 to 0x20 record which colour and background branch was
                            // taken, in the local copy only.
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }

                    // selected items get a white position label and the selected background
                    isSelectTextColor = getColorFromResource(tvPosition,
                            safeUnboxIsSelect ? R.color.creative_FFF : R.color.creative_transparent20F);
                    isSelectBackground = AppCompatResources.getDrawable(clBg.getContext(),
                            safeUnboxIsSelect ? R.drawable.creative_bg_rectangle_style_sel : R.drawable.creative_bg_rectangle_style_unsel);
        }
        // The background and text colour are always applied together, so one rebind restores both.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(clBg, isSelectBackground);
            this.tvPosition.setTextColor(isSelectTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
