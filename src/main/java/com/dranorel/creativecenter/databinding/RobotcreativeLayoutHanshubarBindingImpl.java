/*
 * Drives the bar from a HanshubarVM. The view model's three ObservableField<Boolean> fields,
 * canRevert, canRedo and isEditHanshuModel, are registered as local fields 0, 1 and 2, so a change
 * to one sets dirty bit 0x1, 0x2 or 0x4. setVm sets 0x8 and invalidateAll sets 0x10.
 * executeBindings recomputes only the parts whose bits are set: the back drawable from canRevert,
 * the restore drawable from canRedo, and sideRoot visibility from isEditHanshuModel. Clicks on
 * ivHanshuConfrom and ivQuit come back through _internalCallbackOnClick, which forwards them to
 * the view model's mCallback.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.dranorel.creativecenter.BR;

public class RobotcreativeLayoutHanshubarBindingImpl extends RobotcreativeLayoutHanshubarBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback37;
    /**
     * Click listeners are built once in the constructor with ids 2 and 1, the same ids
     * _internalCallbackOnClick switches on, and are attached on a full refresh.
     */
    private final android.view.View.OnClickListener mCallback36;

    public RobotcreativeLayoutHanshubarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, none found by id: 0 is sideRoot, the root, then 1 is ivQuit, 2 is
        // ivHanshuConfrom, 3 is back and 4 is restore.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutHanshubarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 here is the number of observable fields this binding can register, matching slots
        // 0 to 2 used by updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            );
        this.back.setTag(null);
        this.ivHanshuConfrom.setTag(null);
        this.ivQuit.setTag(null);
        this.restore.setTag(null);
        this.sideRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback37 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback36 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        // Sets 0x10, which every mask in executeBindings includes, so the first bind fills all
        // views and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        if (BR.vm == variableId) {
            setVm((com.dranorel.creativecenter.vm.HanshubarVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.dranorel.creativecenter.vm.HanshubarVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 is part of masks 0x19, 0x1a and 0x1c, so a new view model rereads all three
            // fields and re-registers them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Ids 0 to 2 map to canRevert,
        // canRedo and isEditHanshuModel, and any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCanRevert((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmCanRedo((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmIsEditHanshuModel((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCanRevert(androidx.databinding.ObservableField<java.lang.Boolean> VmCanRevert, int fieldId) {
        // ObservableField.set reports its change with BR._all. Returning true makes
        // ViewDataBinding request a rebind, which then sees bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCanRedo(androidx.databinding.ObservableField<java.lang.Boolean> VmCanRedo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsEditHanshuModel(androidx.databinding.ObservableField<java.lang.Boolean> VmIsEditHanshuModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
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
        // Locals start null, so with no view model each field reads as null and unboxes to false.
        androidx.databinding.ObservableField<java.lang.Boolean> vmCanRevert = null;
        java.lang.Boolean vmCanRedoGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmIsEditHanshuModel = null;
        int rlSideVisibleVmIsEditHanshuModelViewVISIBLEViewGONE = 0;
        com.dranorel.creativecenter.vm.HanshubarVM vm = mVm;
        android.graphics.drawable.Drawable vmCanRevertViewBackIosBackDrawableLayoutCreativeIconCreateBackDrawableLayoutCreativeIconCreateBackUnable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmCanRedo = null;
        android.graphics.drawable.Drawable vmCanRedoViewRestoreRestoreDrawableLayoutCreativeIconCreateRevertDrawableLayoutCreativeIconCreateRevertUnable = null;
        java.lang.Boolean vmCanRevertGet = null;
        java.lang.Boolean vmIsEditHanshuModelGet = null;

        // 0x1f is the union of all five input bits; any one of them enters the compute block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10, 0x8 and 0x1: full refresh, new view model, or a canRevert change. For
            // example, canRevert.set(false) sets only 0x1, so only this branch and the back
            // drawable update run.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.canRevert
                        vmCanRevert = vm.canRevert;
                    }
                    // Registers the current field in slot 0, replacing any earlier one. With a
                    // null view model the field is null, which drops the old registration so a
                    // previous model no longer triggers rebinds.
                    updateRegistration(0, vmCanRevert);

                if (vmCanRevert != null) {
                    // read vm.canRevert.get()
                    vmCanRevertGet = vmCanRevert.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.canRevert.get())
                boolean vmCanRevertSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmCanRevertGet);

                if((dirtyFlags & 0x19L) != 0) {
                    if(vmCanRevertSafeUnbox) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // true selects creative_icon_create_back, and false or null selects
                // creative_icon_create_back_unable; the drawable is loaded with the back view's
                // context.
                vmCanRevertViewBackIosBackDrawableLayoutCreativeIconCreateBackDrawableLayoutCreativeIconCreateBackUnable = AppCompatResources.getDrawable(back.getContext(), vmCanRevertSafeUnbox ? com.dranorel.creativecenter.R.drawable.creative_icon_create_back:com.dranorel.creativecenter.R.drawable.creative_icon_create_back_unable);
            }

            // 0x1a is 0x10, 0x8 and 0x2, the inputs for the restore drawable taken from canRedo.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.canRedo
                        vmCanRedo = vm.canRedo;
                    }
                    updateRegistration(1, vmCanRedo);

                if (vmCanRedo != null) {
                    // read vm.canRedo.get()
                    vmCanRedoGet = vmCanRedo.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.canRedo.get())
                boolean vmCanRedoSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmCanRedoGet);

                if((dirtyFlags & 0x1aL) != 0) {
                    if(vmCanRedoSafeUnbox) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // canRedo true picks creative_icon_create_revert for restore, and false or null
                // picks creative_icon_create_revert_unable.
                vmCanRedoViewRestoreRestoreDrawableLayoutCreativeIconCreateRevertDrawableLayoutCreativeIconCreateRevertUnable = AppCompatResources.getDrawable(restore.getContext(), vmCanRedoSafeUnbox ? com.dranorel.creativecenter.R.drawable.creative_icon_create_revert:com.dranorel.creativecenter.R.drawable.creative_icon_create_revert_unable);
            }

            // 0x1c is 0x10, 0x8 and 0x4, the inputs for sideRoot visibility.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.isEditHanshuModel
                        vmIsEditHanshuModel = vm.isEditHanshuModel;
                    }
                    updateRegistration(2, vmIsEditHanshuModel);

                if (vmIsEditHanshuModel != null) {
                    // read vm.isEditHanshuModel.get()
                    vmIsEditHanshuModelGet = vmIsEditHanshuModel.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isEditHanshuModel.get())
                boolean vmIsEditHanshuModelSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmIsEditHanshuModelGet);

                if((dirtyFlags & 0x1cL) != 0) {
                    if(vmIsEditHanshuModelSafeUnbox) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // GONE, not INVISIBLE, takes sideRoot out of layout when isEditHanshuModel is
                // false or null.
                rlSideVisibleVmIsEditHanshuModelViewVISIBLEViewGONE = ((vmIsEditHanshuModelSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Only invalidateAll sets 0x10, so listeners are attached on a full refresh. They read mVm
        // at click time, so a later setVm needs no reattachment.
        if ((dirtyFlags & 0x10L) != 0) {
            this.ivHanshuConfrom.setOnClickListener(mCallback37);
            this.ivQuit.setOnClickListener(mCallback36);
        }
        // Each apply step reuses the mask of its compute step, so a drawable or visibility is only
        // set when it was just computed.
        if ((dirtyFlags & 0x19L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.back, vmCanRevertViewBackIosBackDrawableLayoutCreativeIconCreateBackDrawableLayoutCreativeIconCreateBackUnable);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.restore, vmCanRedoViewRestoreRestoreDrawableLayoutCreativeIconCreateRevertDrawableLayoutCreativeIconCreateRevertUnable);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.sideRoot.setVisibility(rlSideVisibleVmIsEditHanshuModelViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Receives clicks by source id: 2, from ivHanshuConfrom, calls saveHanshu, and 1, from ivQuit,
     * calls quiteHanshu, each with the clicked view. The view model and its mCallback are read at
     * click time, and if either is null the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                boolean VmJavaLangObjectNull = false;
                com.dranorel.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;
                com.dranorel.creativecenter.vm.HanshubarVM vm = mVm;
                boolean VmMCallbackJavaLangObjectNull = false;



                // vm is checked before mCallback is read, so a click before setVm, or after
                // setVm(null), cannot throw.
                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {




                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        VmMCallback.saveHanshu(callbackArg_0);
                    }
                }
                break;
            }
            case 1: {
                com.dranorel.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;
                boolean VmJavaLangObjectNull = false;
                com.dranorel.creativecenter.vm.HanshubarVM vm = mVm;
                boolean VmMCallbackJavaLangObjectNull = false;



                // Same guards as case 2; only the method called differs.
                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {




                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        VmMCallback.quiteHanshu(callbackArg_0);
                    }
                }
                break;
            }
        }
    }
}
