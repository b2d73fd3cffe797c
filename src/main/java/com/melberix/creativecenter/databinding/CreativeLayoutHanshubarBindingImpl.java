/*
 * Binds the hanshubar layout to a HanshubarVM. Three ObservableField<Boolean> values on the model
 * choose the back and restore icons and whether sideRoot is shown, and four click listeners
 * forward taps to the model's mCallback. Changes arrive either through setVm or through the
 * observable slots registered with updateRegistration, which set bits in mDirtyFlags via
 * onFieldChange. executeBindings then recomputes only the views whose bits are set. Each listener
 * carries a source id that _internalCallbackOnClick maps to a callback method, and mVm is read at
 * click time.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.melberix.creativecenter.BR;

public class CreativeLayoutHanshubarBindingImpl extends CreativeLayoutHanshubarBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Source ids: mCallback36 is 1 on ivQuit, mCallback37 is 2 on ivHanshuConfrom, mCallback38 is
     * 3 on back and mCallback39 is 4 on restore, as wired in the constructor and executeBindings.
     */
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback36;

    public CreativeLayoutHanshubarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is sideRoot, 1 ivQuit, 2 ivHanshuConfrom, 3 back and 4 restore, as cast in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutHanshubarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 3 reserves observable slots 0 to 2, which executeBindings fills with
        // vm.canRevert, vm.canRedo and vm.isEditHanshuModel.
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
        mCallback39 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback37 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback38 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback36 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        // This is called last, so the first rebind, flagged by 0x10, finds all four listeners
        // already created.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are 0x1 for canRevert changed, 0x2 for canRedo changed, 0x4 for
                // isEditHanshuModel changed, 0x8 for vm replaced and 0x10 for full rebind. Setting
                // only 0x10 still drives every block, because each mask includes it.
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
            setVm((com.melberix.creativecenter.vm.HanshubarVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.melberix.creativecenter.vm.HanshubarVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 makes all three observable blocks re-read the new model and move their
            // registrations to it. It does not re-attach listeners, since the click handler reads
            // mVm when a click arrives.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is canRevert, 1 is canRedo and 2
        // is isEditHanshuModel. Returning false tells the library that nothing became dirty.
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
        // Only a whole-value change marks the field. BR._all is what ObservableField reports when
        // its value is set, and any other fieldId is ignored with false.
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
        androidx.databinding.ObservableField<java.lang.Boolean> vmCanRevert = null;
        java.lang.Boolean vmCanRedoGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmIsEditHanshuModel = null;
        int rlSideVisibleVmIsEditHanshuModelViewVISIBLEViewGONE = 0;
        com.melberix.creativecenter.vm.HanshubarVM vm = mVm;
        android.graphics.drawable.Drawable vmCanRevertViewBackIosBackDrawableLayoutCreativeIconCreateBackDrawableLayoutCreativeIconCreateBackUnable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmCanRedo = null;
        android.graphics.drawable.Drawable vmCanRedoViewRestoreRestoreDrawableLayoutCreativeIconCreateRevertDrawableLayoutCreativeIconCreateRevertUnable = null;
        java.lang.Boolean vmCanRevertGet = null;
        java.lang.Boolean vmIsEditHanshuModelGet = null;

        // 0x1f covers every input bit, so none of the computations below run when the local flags
        // are zero.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 means full rebind, vm replaced or canRevert changed. For example, a change to
            // canRedo alone yields 0x2, which misses this mask, so the back icon is left as it
            // was.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.canRevert
                        vmCanRevert = vm.canRevert;
                    }
                    // Registers slot 0 on the current field, or clears the slot when vm is null,
                    // so set calls on a replaced model's field no longer mark this binding dirty.
                    updateRegistration(0, vmCanRevert);

                if (vmCanRevert != null) {
                    // read vm.canRevert.get()
                    vmCanRevertGet = vmCanRevert.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.canRevert.get())
                boolean vmCanRevertSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmCanRevertGet);

                // This inner test repeats the outer mask, so it always passes here, and the 0x40
                // or 0x20 bit goes into the local copy only.
                if((dirtyFlags & 0x19L) != 0) {
                    if(vmCanRevertSafeUnbox) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // When canRevert holds true, back gets creative_icon_create_back. When it holds
                // false, when the field is null or when there is no vm, back gets
                // creative_icon_create_back_unable.
                vmCanRevertViewBackIosBackDrawableLayoutCreativeIconCreateBackDrawableLayoutCreativeIconCreateBackUnable = AppCompatResources.getDrawable(back.getContext(), vmCanRevertSafeUnbox ? com.melberix.creativecenter.R.drawable.creative_icon_create_back:com.melberix.creativecenter.R.drawable.creative_icon_create_back_unable);
            }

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

                // When canRedo holds true, restore gets creative_icon_create_revert; in every
                // other case, including a null field or null vm, it gets
                // creative_icon_create_revert_unable.
                vmCanRedoViewRestoreRestoreDrawableLayoutCreativeIconCreateRevertDrawableLayoutCreativeIconCreateRevertUnable = AppCompatResources.getDrawable(restore.getContext(), vmCanRedoSafeUnbox ? com.melberix.creativecenter.R.drawable.creative_icon_create_revert:com.melberix.creativecenter.R.drawable.creative_icon_create_revert_unable);
            }

            // 0x1c means full rebind, vm replaced or isEditHanshuModel changed.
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

                // sideRoot is VISIBLE only when isEditHanshuModel holds true. False, null or no
                // model makes it GONE, which also removes it from layout.
                rlSideVisibleVmIsEditHanshuModelViewVISIBLEViewGONE = ((vmIsEditHanshuModelSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Only the full-rebind bit attaches listeners. This happens on the first pass and after
        // later invalidateAll calls, but never on setVm alone.
        if ((dirtyFlags & 0x10L) != 0) {

            this.back.setOnClickListener(mCallback38);
            this.ivHanshuConfrom.setOnClickListener(mCallback37);
            this.ivQuit.setOnClickListener(mCallback36);
            this.restore.setOnClickListener(mCallback39);
        }
        // Each view update uses the same mask as the block that computed its value, so a value is
        // applied only in a pass that has just recomputed it.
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
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 4 is restore, 3 is back, 2 is ivHanshuConfrom and 1 is ivQuit. In every case, a
        // null mVm or a null mCallback drops the click without any call.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // vm
                com.melberix.creativecenter.vm.HanshubarVM vm = mVm;
                // vm != null
                boolean VmJavaLangObjectNull = false;



                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {

                    // vm.mCallback
                    com.melberix.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;

                    // vm.mCallback != null
                    boolean VmMCallbackJavaLangObjectNull = false;


                    // mCallback is read at click time, so a callback assigned to the model after
                    // binding is still reached.
                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        // restore calls clickHanshuRestore without the clicked view, while its
                        // icon follows canRedo.
                        VmMCallback.clickHanshuRestore();
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean VmJavaLangObjectNull = false;
                // vm.mCallback
                com.melberix.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;
                // vm
                com.melberix.creativecenter.vm.HanshubarVM vm = mVm;
                // vm.mCallback != null
                boolean VmMCallbackJavaLangObjectNull = false;



                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {




                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        // back calls clickHanshuRevoke, while its icon follows canRevert.
                        VmMCallback.clickHanshuRevoke();
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean VmJavaLangObjectNull = false;
                // vm.mCallback
                com.melberix.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;
                // vm
                com.melberix.creativecenter.vm.HanshubarVM vm = mVm;
                // vm.mCallback != null
                boolean VmMCallbackJavaLangObjectNull = false;



                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {




                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        // ivHanshuConfrom passes the clicked view through to saveHanshu.
                        VmMCallback.saveHanshu(callbackArg_0);
                    }
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // vm.mCallback
                com.melberix.creativecenter.vm.HanshubarVM.CallBack VmMCallback = null;
                // vm != null
                boolean VmJavaLangObjectNull = false;
                // vm
                com.melberix.creativecenter.vm.HanshubarVM vm = mVm;
                // vm.mCallback != null
                boolean VmMCallbackJavaLangObjectNull = false;



                VmJavaLangObjectNull = (vm) != (null);
                if (VmJavaLangObjectNull) {




                    VmMCallback = vm.mCallback;

                    VmMCallbackJavaLangObjectNull = (VmMCallback) != (null);
                    if (VmMCallbackJavaLangObjectNull) {



                        // ivQuit calls quiteHanshu with the clicked view.
                        VmMCallback.quiteHanshu(callbackArg_0);
                    }
                }
                break;
            }
        }
    }
}
