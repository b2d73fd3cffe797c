/*
 * Concrete binding for one sound row of the popup: it resolves seven views from the inflated
 * layout and keeps the name label in step with the stored SoundVO. Each setter stores its value,
 * sets its own bit in mDirtyFlags under synchronized(this) and requests a rebind. executeBindings
 * takes and clears the bits and rewrites the name only when the data bit or the invalidate-all bit
 * was set, so the pad and selected flags are recorded without changing any view here.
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

public class RobotcreativeLayoutMaterialSoundPopBindingImpl extends RobotcreativeLayoutMaterialSoundPopBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_root, 2);
        sViewsWithIds.put(R.id.cpm, 3);
        sViewsWithIds.put(R.id.iv_copy, 4);
        sViewsWithIds.put(R.id.iv_del, 5);
        // cl_root, cpm, iv_copy, iv_del and iv_edit are found by id at slots 2 to 6; the root at 0
        // and tvName at 1 come from binding tags.
        sViewsWithIds.put(R.id.iv_edit, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RobotcreativeLayoutMaterialSoundPopBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots cover indexes 0 to 6, the highest the constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RobotcreativeLayoutMaterialSoundPopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 5 and 6 go to ivCopy, ivDel and ivEdit, matching the ids registered in
        // sViewsWithIds; 0 local fields are passed because nothing observable is watched.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.dranorel.creativecenter.customview.CmPlayMusic) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the tag-located views, root and tvName, have their binding tags cleared.
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With three variables on bits 0x1, 0x2 and 0x4, invalidate-all takes the next
                // bit, 0x8, and replaces any earlier bits.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a lone setSelected (0x4) reports a pending binding even
            // though its pass writes nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id to setData, setIsPad or setSelected; an unknown id returns false,
        // and a wrong-typed value fails its cast.
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.dranorel.creativestore.bean.SoundVO) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.dranorel.creativestore.bean.SoundVO Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 marks data, one of the two bits that make executeBindings rewrite tvName.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x2 marks isPad; no binding expression reads it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Bit 0x4 marks selected; no binding expression reads it either, so this call alone
            // leaves the views as they are.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change report returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so bits set while the pass runs are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mData is read once so the null test and getName see the same object.
        com.dranorel.creativestore.bean.SoundVO data = mData;

        // 0x9 is data (0x1) or invalidate-all (0x8). Example: setSelected alone leaves 0x4, and
        // 0x4 & 0x9 = 0, so no write; setData leaves 0x1, so tvName gets data.getName(), or null
        // text for a null SoundVO.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, data != null ? data.getName() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
