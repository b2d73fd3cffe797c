/*
 * Binds a RunCheckViewModel to the share button: its clickable state follows vm.haveWechat and its
 * text follows vm.shareText. setVm and the two field-change callbacks each set a bit in
 * mDirtyFlags and request a rebind. executeBindings takes and clears the flags under the lock,
 * re-registers listeners on whichever fields the current vm returns, and writes only the
 * properties whose bits are set. The four bits are listed in the flag mapping at the end.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.lunarb2c.R;

public class RunCheckDataBindingImpl extends RunCheckDataBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without expressions are found by id in slots 2 to 6. Slots 0 and 1 are the root
        // and the share button, whose tags the constructor clears.
        sViewsWithIds.put(R.id.cl_bg, 2);
        sViewsWithIds.put(R.id.iv_top_bg, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.iv_btn_bg, 5);
        sViewsWithIds.put(R.id.rv_run_check, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RunCheckDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RunCheckDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 watches vm.haveWechat and slot 1 watches vm.shareText. These
        // match the updateRegistration ids and the cases of the onFieldChange switch.
        super(bindingComponent, root, 2
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[4]
            , (com.melberix.shapeableui.shape.CvShapeConstraintLayout) bindings[5]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        this.btnShare.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the "all" bit. Both masks used in executeBindings, 0xd and 0xe, contain
                // it, so an invalidation refreshes both properties.
                mDirtyFlags = 0x8L;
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
        // 37 is the id of the vm variable
        if (37 == variableId) {
            // A value of any other type throws ClassCastException here.
            setVm((com.melberix.lunar.viewmodel.mine.RunCheckViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.melberix.lunar.viewmodel.mine.RunCheckViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 means the vm itself changed. Both masks contain it, so both fields are
            // re-read from the new vm.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding that property 37 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId is the slot given to updateRegistration, so it selects which field
        // changed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmHaveWechat((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmShareText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmHaveWechat(androidx.databinding.ObservableField<java.lang.Boolean> VmHaveWechat, int fieldId) {
        // fieldId 0 means the whole field changed. Any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShareText(androidx.databinding.ObservableField<java.lang.String> VmShareText, int fieldId) {
        // The same rule as for haveWechat, but it sets bit 0x2 so only the text is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together means a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Boolean> vmHaveWechat = null;
        boolean vmHaveWechatGet = false;
        androidx.databinding.ObservableField<java.lang.String> vmShareText = null;
        com.melberix.lunar.viewmodel.mine.RunCheckViewModel vm = mVm;
        java.lang.String vmShareTextGet = null;

        // 0xf matches any of the four flags.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8: haveWechat changed, the vm was replaced, or a full refresh. For
            // example, after only setVm the flags are 0x4, so 0x4 & 0xd and 0x4 & 0xe are both
            // nonzero and both values are re-read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.haveWechat
                        vmHaveWechat = vm.getHaveWechat();
                    }
                    // Runs even when the field is null, so the slot 0 listener moves from the old
                    // field to the current one or is dropped.
                    updateRegistration(0, vmHaveWechat);


                    // A null vm, a null field or a null Boolean all leave false, because safeUnbox
                    // maps null to false. The button then becomes non-clickable.
                    if (vmHaveWechat != null) {
                        // read vm.haveWechat.get()
                        vmHaveWechatGet = safeUnbox(vmHaveWechat.get());
                    }
            }
            // 0xe is 0x2|0x4|0x8: shareText changed, the vm was replaced, or a full refresh.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.shareText
                        vmShareText = vm.getShareText();
                    }
                    // Moves the slot 1 listener to the current shareText field, dropping it when
                    // that field is null.
                    updateRegistration(1, vmShareText);


                    // A null vm or field leaves the text null.
                    if (vmShareText != null) {
                        // read vm.shareText.get()
                        vmShareTextGet = vmShareText.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Uses the same mask as the read above, so vmHaveWechatGet is never the false default
            // when this runs after a real read.
            this.btnShare.setClickable(vmHaveWechatGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The adapter writes the text only when it differs from what the view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnShare, vmShareTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.haveWechat
        flag 1 (0x2L): vm.shareText
        flag 2 (0x4L): vm
        flag 3 (0x8L): all
        flag mapping end*/
}
