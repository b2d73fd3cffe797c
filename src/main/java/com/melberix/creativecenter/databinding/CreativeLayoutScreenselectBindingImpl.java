/*
 * Binds the screen-select layout. It sizes the function bar, the add and delete buttons, the
 * screen icon and the screen list from vm.isPad(), and wires three click listeners that forward to
 * the view model. setVm sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings copies and
 * clears the bits, recomputes every size when either bit is set, and attaches listeners only when
 * 0x2 is set. Each listener carries a source id that _internalCallbackOnClick switches on, and it
 * reads mVm at click time, so clicks follow whichever view model is current.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

/**
 * Implementing the listener interface lets each callback object below route its click back here,
 * together with its source id.
 */
public class CreativeLayoutScreenselectBindingImpl extends CreativeLayoutScreenselectBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no id-only views, so mapping needs only the six tagged
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback79;
    /**
     * Source id 1 is attached to the delete button, id 2 to the add button and id 3 to the screen
     * icon; the ids are fixed at construction.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback77;
    @Nullable
    private final android.view.View.OnClickListener mCallback78;

    public CreativeLayoutScreenselectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the six views at indices 0 to 5, and the private constructor picks them out by
        // index, with the root flScreenLayout at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutScreenselectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.clFunc.setTag(null);
        this.flScreenLayout.setTag(null);
        this.ivAddScreen.setTag(null);
        this.ivDelScreen.setTag(null);
        this.ivScreen.setTag(null);
        this.rvScreens.setTag(null);
        setRootTag(root);
        // listeners
        mCallback79 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback77 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback78 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        // Runs last because the first bind carries bit 0x2 and needs the callbacks and views
        // assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 still falls under the 0x3 size mask and is the only bit that
                // attaches listeners, so a full rebind does both.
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
        // Only BR.vm is accepted; any other id returns false and changes nothing.
        if (BR.vm == variableId) {
            setVm((com.melberix.creativecenter.vm.ScreenSelectVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.melberix.creativecenter.vm.ScreenSelectVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 triggers the size work but not listener attachment, since the listeners
            // already read mVm when clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melberix.creativecenter.vm.ScreenSelectVM vm = mVm;
        boolean vmIsPad = false;
        float vmIsPadIvAddScreenSize = 0;
        float vmIsPadIvAddScreenPadding = 0;
        float vmIsPadIvDelScreenSize = 0;
        float vmIsPadIvDelScreenPadding = 0;
        float vmIsPadRvScreensHeight = 0;
        float vmIsPadClFuncWidth = 0;
        int vmIsPadIvScreenSizeDp = 0;
        int vmIsPadIvScreenMarginTopDp = 0;

        // For example, after setVm alone the flags are 0x1: 0x1 & 0x3 is nonzero, so sizes
        // refresh, but 0x1 & 0x2 is zero, so listeners are not reattached.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null vm leaves vmIsPad false, so every size below takes the non-pad branch.
                if (vm != null) {
                    // read vm.isPad()
                    vmIsPad = vm.isPad();
                }

                // read vm.isPad() ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_48dp
                vmIsPadIvAddScreenSize = ((vmIsPad) ? (ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_50dp)) : (ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_48dp)));
                // read vm.isPad() ? @dimen/creative_dimen_14dp : @dimen/creative_dimen_12dp
                vmIsPadIvDelScreenPadding = ((vmIsPad) ? (ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_14dp)) : (ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_12dp)));
                // read vm.isPad() ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_48dp
                vmIsPadIvDelScreenSize = ((vmIsPad) ? (ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_50dp)) : (ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_48dp)));
                // read vm.isPad() ? @dimen/creative_dimen_48dp : @dimen/creative_dimen_38dp
                vmIsPadRvScreensHeight = ((vmIsPad) ? (rvScreens.getResources().getDimension(R.dimen.creative_dimen_48dp)) : (rvScreens.getResources().getDimension(R.dimen.creative_dimen_38dp)));
                // read vm.isPad() ? 36 : 32
                vmIsPadIvScreenSizeDp = ((vmIsPad) ? (36) : (32));
                // read vm.isPad() ? @dimen/creative_dimen_14dp : @dimen/creative_dimen_12dp
                vmIsPadIvAddScreenPadding = ((vmIsPad) ? (ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_14dp)) : (ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_12dp)));
                // read vm.isPad() ? @dimen/creative_dimen_140dp : @dimen/creative_dimen_120dp
                vmIsPadClFuncWidth = ((vmIsPad) ? (clFunc.getResources().getDimension(R.dimen.creative_dimen_140dp)) : (clFunc.getResources().getDimension(R.dimen.creative_dimen_120dp)));
                // read vm.isPad() ? 21 : 15
                vmIsPadIvScreenMarginTopDp = ((vmIsPad) ? (21) : (15));
        }
        // The add and delete buttons get one value for both width and height, so they stay square;
        // the screen icon goes through the dp helpers with raw ints (36 or 32 per side, 21 or 15
        // top margin).
        if ((dirtyFlags & 0x3L) != 0) {
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.clFunc, vmIsPadClFuncWidth);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivAddScreen, vmIsPadIvAddScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivAddScreen, vmIsPadIvAddScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivAddScreen, vmIsPadIvAddScreenPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDelScreen, vmIsPadIvDelScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDelScreen, vmIsPadIvDelScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivDelScreen, vmIsPadIvDelScreenPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeightDp(this.ivScreen, vmIsPadIvScreenSizeDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTopDp(this.ivScreen, vmIsPadIvScreenMarginTopDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdhDp(this.ivScreen, vmIsPadIvScreenSizeDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.rvScreens, vmIsPadRvScreensHeight);
        }
        // These pairings match the switch cases below: delete uses source 1, add uses 2 and the
        // screen icon uses 3.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivAddScreen.setOnClickListener(mCallback78);
            this.ivDelScreen.setOnClickListener(mCallback77);
            this.ivScreen.setOnClickListener(mCallback79);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case checks vm and then its target for null before calling, so a click with no vm,
        // or with no action or callback set, does nothing.
        switch(sourceId) {
            case 1: {
                // vm != null
                boolean vmGetObserverActionJavaLangObjectNull = false;
                // vm
                com.melberix.creativecenter.vm.ScreenSelectVM vm = mVm;
                // vm.getObserverAction() != null
                boolean vmGetObserverActionJavaLangObjectNull_1 = false;
                // vm.getObserverAction()
                com.dranorel.creativecenter.callback.ObserverAction vmGetObserverAction = null;

                vmGetObserverActionJavaLangObjectNull = (vm) != (null);
                if (vmGetObserverActionJavaLangObjectNull) {
                    vmGetObserverAction = vm.getObserverAction();
                    vmGetObserverActionJavaLangObjectNull_1 = (vmGetObserverAction) != (null);
                    if (vmGetObserverActionJavaLangObjectNull_1) {
                        // Source 1 calls the observer action's delete handler.
                        vmGetObserverAction.clickDeleteScene();
                    }
                }
                break;
            }
            case 2: {
                // vm != null
                boolean vmGetObserverActionJavaLangObjectNull = false;
                // vm
                com.melberix.creativecenter.vm.ScreenSelectVM vm = mVm;
                // vm.getObserverAction() != null
                boolean vmGetObserverActionJavaLangObjectNull_1 = false;
                // vm.getObserverAction()
                com.dranorel.creativecenter.callback.ObserverAction vmGetObserverAction = null;

                vmGetObserverActionJavaLangObjectNull = (vm) != (null);
                if (vmGetObserverActionJavaLangObjectNull) {
                    vmGetObserverAction = vm.getObserverAction();
                    vmGetObserverActionJavaLangObjectNull_1 = (vmGetObserverAction) != (null);
                    if (vmGetObserverActionJavaLangObjectNull_1) {
                        // Source 2 calls the observer action's add handler.
                        vmGetObserverAction.clickAddScene();
                    }
                }
                break;
            }
            case 3: {
                // vm != null
                boolean vmCallBackJavaLangObjectNull = false;
                // vm
                com.melberix.creativecenter.vm.ScreenSelectVM vm = mVm;
                // vm.callBack != null
                boolean vmCallBackJavaLangObjectNull_1 = false;
                // vm.callBack
                com.melberix.creativecenter.vm.ScreenSelectVM.CallBack vmCallBack = null;

                vmCallBackJavaLangObjectNull = (vm) != (null);
                if (vmCallBackJavaLangObjectNull) {
                    // Source 3 goes through the vm's CallBack rather than its observer action.
                    vmCallBack = vm.getCallBack();
                    vmCallBackJavaLangObjectNull_1 = (vmCallBack) != (null);
                    if (vmCallBackJavaLangObjectNull_1) {
                        vmCallBack.clickScreen();
                    }
                }
                break;
            }
        }
    }
    // dirty flag values
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
