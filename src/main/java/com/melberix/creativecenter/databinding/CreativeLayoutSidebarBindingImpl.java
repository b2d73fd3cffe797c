package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;

/**
 * Binds the sidebar layout. The Bluetooth icon follows vm.isBluetoothConnected, view sizes follow
 * vm.isPad, and clicks on the menu, Bluetooth and run buttons are routed to the vm or the sidebar.
 */
public class CreativeLayoutSidebarBindingImpl extends CreativeLayoutSidebarBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback67;
    @Nullable
    private final android.view.View.OnClickListener mCallback68;
    @Nullable
    private final android.view.View.OnClickListener mCallback66;

    /**
     * Starts with every bit set, so the binding reports pending work before the first pass. Bits:
     * 1 = isBluetoothConnected changed, 2 = vm set, 4 = sidebar set, 8 = full rebind.
     */
    private long mDirtyFlags = -1L;

    public CreativeLayoutSidebarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of views in the layout; the constructor below reads indices 0 to 4
        // of the returned array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutSidebarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The views were already located by mapBindings, so their tags are cleared here, and
        // setRootTag ties this binding to the root.
        this.bluetoothBtn.setTag(null);
        this.line.setTag(null);
        this.menu.setTag(null);
        this.run.setTag(null);
        this.sideBackground.setTag(null);
        setRootTag(root);
        // listeners
        mCallback67 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback68 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback66 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 8 falls inside every mask executeBindings tests
                // (0xb, 0xa, 0x8), so all views and listeners are refreshed anyway.
                mDirtyFlags = 8L;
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
        // Returns false for an id this layout does not declare. A value of the wrong type for vm
        // or sidebar throws ClassCastException.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.melberix.creativecenter.vm.SidebarVM) variable);
        }
        else if (BR.sidebar == variableId) {
            setSidebar((com.melberix.creativecenter.customview.CmSideBar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.melberix.creativecenter.vm.SidebarVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    public void setSidebar(@Nullable com.melberix.creativecenter.customview.CmSideBar Sidebar) {
        // No view reads the sidebar; it is read only when a Bluetooth or run click arrives, so bit
        // 4 triggers no view update.
        this.mSidebar = Sidebar;
        synchronized(this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.sidebar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is vm.isBluetoothConnected, registered by updateRegistration(0,
                // ...) in executeBindings.
                return onChangeVmIsBluetoothConnected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsBluetoothConnected(androidx.databinding.ObservableField<java.lang.Boolean> VmIsBluetoothConnected, int fieldId) {
        // Only a whole-value change of the field sets bit 1, and returning true asks for a rebind.
        // Other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean vmIsBluetoothConnectedGet = null;
        boolean safeUnboxVmIsBluetoothConnectedGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> vmIsBluetoothConnected = null;
        com.melberix.creativecenter.vm.SidebarVM vm = mVm;
        boolean vmIsPad = false;
        // sizes in dp, pad or phone
        int vmIsPadRunSize = 0;
        int vmIsPadRunPadding = 0;
        int vmIsPadMenuSize = 0;
        int vmIsPadLineMarginTop = 0;
        int vmIsPadRunMarginBottom = 0;
        int vmIsPadBackgroundWidth = 0;
        int vmIsPadMenuMarginTop = 0;
        android.graphics.drawable.Drawable vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected = null;

        if ((dirtyFlags & 0xbL) != 0) {


            // Sizes depend only on vm (bit 2) or a full rebind (bit 8). A Bluetooth state change
            // alone (bit 1) leaves them untouched.
            if ((dirtyFlags & 0xaL) != 0) {

                // With a null vm, isPad stays false and the phone sizes apply.
                if (vm != null) {
                    // read vm.isPad
                    vmIsPad = vm.isPad;
                }
                if((dirtyFlags & 0xaL) != 0) {
                    if(vmIsPad) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                // Example: the run button is 50x50 dp with 10 dp padding on a pad, and 40x40 dp
                // with 8 dp padding on a phone.
                vmIsPadRunSize = vmIsPad ? 50 : 40;
                vmIsPadRunPadding = vmIsPad ? 10 : 8;
                vmIsPadMenuSize = vmIsPad ? 36 : 32;
                vmIsPadLineMarginTop = vmIsPad ? 12 : 7;
                vmIsPadRunMarginBottom = vmIsPad ? 16 : 12;
                vmIsPadBackgroundWidth = vmIsPad ? 72 : 64;
                vmIsPadMenuMarginTop = vmIsPad ? 12 : 9;
            }

                if (vm != null) {
                    // read vm.isBluetoothConnected
                    vmIsBluetoothConnected = vm.isBluetoothConnected;
                }
                // Runs even when vm is null, so the observer on a previous vm's field is dropped
                // instead of left attached.
                updateRegistration(0, vmIsBluetoothConnected);


                if (vmIsBluetoothConnected != null) {
                    // read vm.isBluetoothConnected.get()
                    vmIsBluetoothConnectedGet = vmIsBluetoothConnected.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isBluetoothConnected.get())
                safeUnboxVmIsBluetoothConnectedGet = androidx.databinding.ViewDataBinding.safeUnbox(vmIsBluetoothConnectedGet);
            if((dirtyFlags & 0xbL) != 0) {
                if(safeUnboxVmIsBluetoothConnectedGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read vm.isBluetoothConnected ? @drawable/icn_bluethhton_connected : @drawable/icn_bluethhton_disconnected
                vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected = safeUnboxVmIsBluetoothConnectedGet ? androidx.appcompat.content.res.AppCompatResources.getDrawable(bluetoothBtn.getContext(), com.melberix.creativecenter.R.drawable.icn_bluethhton_connected) : androidx.appcompat.content.res.AppCompatResources.getDrawable(bluetoothBtn.getContext(), com.melberix.creativecenter.R.drawable.icn_bluethhton_disconnected);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bluetoothBtn, vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listeners are fixed objects, so they are attached only on a full rebind. They
            // read vm and sidebar at click time.
            this.bluetoothBtn.setOnClickListener(mCallback67);
            this.menu.setOnClickListener(mCallback66);
            this.run.setOnClickListener(mCallback68);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTopDp(this.line, vmIsPadLineMarginTop);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeightDp(this.menu, vmIsPadMenuSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTopDp(this.menu, vmIsPadMenuMarginTop);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdhDp(this.menu, vmIsPadMenuSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeightDp(this.run, vmIsPadRunSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottomDp(this.run, vmIsPadRunMarginBottom);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdhDp(this.run, vmIsPadRunSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingDp(this.run, vmIsPadRunPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdhDp(this.sideBackground, vmIsPadBackgroundWidth);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // sidebar != null
        boolean sidebarJavaLangObjectNull = false;
        // vm
        com.melberix.creativecenter.vm.SidebarVM vm = mVm;
        // vm.mCallback
        com.melberix.creativecenter.vm.SidebarVM.CallBack vmMCallback = null;
        // sidebar
        com.melberix.creativecenter.customview.CmSideBar sidebar = mSidebar;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // vm and sidebar are copied to locals above, so a setter running between the null check
        // and the call cannot clear them. A click is dropped when the object it needs is null.
        switch(sourceId) {
            case 2: {
                // sidebar != null
                sidebarJavaLangObjectNull = (sidebar) != (null);
                if (sidebarJavaLangObjectNull) {



                    sidebar.clickBluetoothBtn();
                }
                break;
            }
            case 3: {
                // sidebar != null
                sidebarJavaLangObjectNull = (sidebar) != (null);
                if (sidebarJavaLangObjectNull) {



                    sidebar.clickRunOrStop();
                }
                break;
            }
            case 1: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                // The menu click needs both vm and its mCallback; if either is null, nothing
                // happens.
                if (vmJavaLangObjectNull) {


                    // vm.mCallback != null
                    vmMCallback = vm.mCallback;
                    vmJavaLangObjectNull = (vmMCallback) != (null);
                    if (vmJavaLangObjectNull) {


                        vmMCallback.clickMenu();
                    }
                }
                break;
            }
        }
        return;
    }
}
