/*
 * Binds the pad fragment sidebar's Bluetooth and run buttons to a SidebarVM and a
 * CmSideBarForFragment, with the same behaviour as the non-pad fragment binding. Only
 * vm.isBluetoothConnected, observed in slot 0, affects a view, choosing the Bluetooth icon;
 * vm.isPad is not read here. Setters and field changes mark bits in mDirtyFlags, and
 * executeBindings clears and applies them. The two clicks reach _internalCallbackOnClick by source
 * id and call the sidebar held at click time.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeLayoutSidebarForFragmentPadBindingImpl extends RobotcreativeLayoutSidebarForFragmentPadBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // topview and bottom carry no binding tag, so they are located by resource id into array
        // slots 3 and 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topview, 3);
        sViewsWithIds.put(R.id.bottom, 4);
    }
    /**
     * mCallback1 is bluetoothBtn's listener (source 1), and mCallback2 is run's listener (source
     * 2).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Bit 1 means the Bluetooth field changed, 2 a new vm, 4 a new sidebar and 8 a full rebind.
     * The -1 start marks all bits dirty until invalidateAll replaces them with 8.
     */
    private long mDirtyFlags = -1L;

    public RobotcreativeLayoutSidebarForFragmentPadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutSidebarForFragmentPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root ConstraintLayout arrives in slot 0 as sideRoot, and the two buttons arrive in
        // slots 1 and 2.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.bluetoothBtn.setTag(null);
        this.run.setTag(null);
        this.sideRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 8 alone satisfies both masks tested in executeBindings, so the icon and the
                // listeners are both set again.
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
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.dranorel.creativecenter.vm.SidebarVM) variable);
        }
        else if (BR.sidebar == variableId) {
            setSidebar((com.dranorel.creativecenter.customview.CmSideBarForFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.dranorel.creativecenter.vm.SidebarVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 2 falls in mask 0xb, so the icon is recomputed from the new vm.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    public void setSidebar(@Nullable com.dranorel.creativecenter.customview.CmSideBarForFragment Sidebar) {
        this.mSidebar = Sidebar;
        synchronized(this) {
            // Bit 4 is in no tested mask, so no view changes; the new sidebar is used from the
            // next click.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.sidebar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsBluetoothConnected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsBluetoothConnected(androidx.databinding.ObservableField<java.lang.Boolean> VmIsBluetoothConnected, int fieldId) {
        // An ObservableField signals with BR._all. Setting bit 1 and returning true schedules an
        // icon rebuild; other field ids are ignored.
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
        // The flags are copied and zeroed under the lock, so updates arriving mid-binding set
        // fresh bits rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dranorel.creativecenter.vm.SidebarVM vm = mVm;
        java.lang.Boolean vmIsBluetoothConnectedGet = null;
        boolean safeUnboxVmIsBluetoothConnectedGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> vmIsBluetoothConnected = null;
        android.graphics.drawable.Drawable vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected = null;

        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.isBluetoothConnected
                    vmIsBluetoothConnected = vm.isBluetoothConnected;
                }
                // Re-registers slot 0 on the current field. With a null vm, null is passed and the
                // previous field stops triggering rebinds.
                updateRegistration(0, vmIsBluetoothConnected);


                // A missing vm, field or value leaves the Boolean null, which safeUnbox maps to
                // false, giving the disconnected icon.
                if (vmIsBluetoothConnected != null) {
                    // read vm.isBluetoothConnected.get()
                    vmIsBluetoothConnectedGet = vmIsBluetoothConnected.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isBluetoothConnected.get())
                safeUnboxVmIsBluetoothConnectedGet = androidx.databinding.ViewDataBinding.safeUnbox(vmIsBluetoothConnectedGet);
            if((dirtyFlags & 0xbL) != 0) {
                if(safeUnboxVmIsBluetoothConnectedGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read vm.isBluetoothConnected ? @drawable/icn_bluethhton_connected : @drawable/icn_bluethhton_disconnected
                vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected = safeUnboxVmIsBluetoothConnectedGet ? androidx.appcompat.content.res.AppCompatResources.getDrawable(bluetoothBtn.getContext(), com.dranorel.creativecenter.R.drawable.icn_bluethhton_connected) : androidx.appcompat.content.res.AppCompatResources.getDrawable(bluetoothBtn.getContext(), com.dranorel.creativecenter.R.drawable.icn_bluethhton_disconnected);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bluetoothBtn, vmIsBluetoothConnectedBluetoothBtnAndroidDrawableIcnBluethhtonConnectedBluetoothBtnAndroidDrawableIcnBluethhtonDisconnected);
        }
        // The listeners never change, so they are set only when bit 8 is present.
        if ((dirtyFlags & 0x8L) != 0) {

            this.bluetoothBtn.setOnClickListener(mCallback1);
            this.run.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // sidebar != null
        boolean sidebarJavaLangObjectNull = false;
        // sidebar
        com.dranorel.creativecenter.customview.CmSideBarForFragment sidebar = mSidebar;



        // mSidebar was read into a local above, so one reference is used for both the null check
        // and the call. A null sidebar ignores the click.
        switch(sourceId) {
            case 1: {
                // sidebar != null
                sidebarJavaLangObjectNull = (sidebar) != (null);
                if (sidebarJavaLangObjectNull) {



                    sidebar.clickBluetoothBtn();
                }
                break;
            }
            case 2: {
                // sidebar != null
                sidebarJavaLangObjectNull = (sidebar) != (null);
                if (sidebarJavaLangObjectNull) {



                    sidebar.clickRunOrStop();
                }
                break;
            }
        }
        return;
    }
}
