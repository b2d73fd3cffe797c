/*
 * Binds the screen-select layout to a ScreenSelectVM. The model's isPad flag chooses tablet or
 * phone sizes for the function panel, the add and delete buttons, the screen icon and the screen
 * list. Two click listeners forward taps on the add and delete buttons to the model's
 * ObserverAction. Setters and invalidateAll record bits in mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits and applies only the parts they mark: bit 0x1
 * means the model changed, and bit 0x2 means a full rebind, the only case that attaches the
 * listeners.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeLayoutScreenselectBindingImpl extends RobotcreativeLayoutScreenselectBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts and no id-only views, so mapBindings resolves all six views
     * from their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback77;
    /**
     * Listener with source id 2, attached to ivAddScreen. mCallback77 carries id 1 and goes on
     * ivDelScreen.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback78;

    /**
     * Inflation entry. mapBindings walks root and fills a six-slot array, which the private
     * constructor casts into the typed view fields.
     */
    public RobotcreativeLayoutScreenselectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutScreenselectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root flScreenLayout, 1 is clFunc, 2 ivDelScreen, 3 ivAddScreen, 4 ivScreen
        // and 5 rvScreens. The 0 passed as the field count means no observable fields are watched.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // Clears the tags mapBindings used to find these views. setRootTag then records this
        // binding on root so it can be looked up from the view.
        this.clFunc.setTag(null);
        this.flScreenLayout.setTag(null);
        this.ivAddScreen.setTag(null);
        this.ivDelScreen.setTag(null);
        this.ivScreen.setTag(null);
        this.rvScreens.setTag(null);
        setRootTag(root);
        // listeners
        mCallback77 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 are the case labels that _internalCallbackOnClick switches on.
        mCallback78 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        // Runs after both listeners exist, so the first executeBindings pass, which sees bit 0x2,
        // can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every pending bit with 0x2 alone. executeBindings tests 0x3 for sizes
                // and 0x2 for listeners, so this single bit reruns both steps.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed. There are no child bindings to ask
            // as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.vm goes to setVm; any other id returns false and leaves state unchanged. A value for
        // BR.vm that is not a ScreenSelectVM throws ClassCastException at the cast.
        if (BR.vm == variableId) {
            setVm((com.dranorel.creativecenter.vm.ScreenSelectVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.dranorel.creativecenter.vm.ScreenSelectVM Vm) {
        // The model is stored before its bit is set, so the pass that requestRebind schedules
        // reads the new value. A null model is accepted and yields the phone sizes.
        this.mVm = Vm;
        synchronized(this) {
            // Only bit 0x1 is set here. The next pass recomputes sizes but does not reattach
            // listeners, which look up mVm when clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so no field change can call for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step. A setter running during this pass then
        // leaves its bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dranorel.creativecenter.vm.ScreenSelectVM vm = mVm;
        boolean vmIsPad = false;
        float vmIsPadIvAddScreenSize = 0;
        float vmIsPadIvAddScreenPadding = 0;
        float vmIsPadIvDelScreenSize = 0;
        float vmIsPadIvDelScreenPadding = 0;
        float vmIsPadRvScreensHeight = 0;
        float vmIsPadClFuncWidth = 0;
        int vmIsPadIvScreenSizeDp = 0;
        int vmIsPadIvScreenMarginTopDp = 0;

        // Example: a pad model gives the add and delete buttons the resource named
        // creative_dimen_50dp for size and creative_dimen_14dp for padding, and gives ivScreen 36
        // by 36 dp with a 21 dp top margin. A phone model or a null vm gives creative_dimen_48dp,
        // creative_dimen_12dp, 32 and 15.
        if ((dirtyFlags & 0x3L) != 0) {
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
        // Sizes from getDimension are pixel floats for the plain setters, while ivScreen gets
        // whole dp numbers through the Dp variants. Each square button and ivScreen receives one
        // value for both width and height.
        if ((dirtyFlags & 0x3L) != 0) {
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.clFunc, vmIsPadClFuncWidth);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivAddScreen, vmIsPadIvAddScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivAddScreen, vmIsPadIvAddScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivAddScreen, vmIsPadIvAddScreenPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDelScreen, vmIsPadIvDelScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDelScreen, vmIsPadIvDelScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivDelScreen, vmIsPadIvDelScreenPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeightDp(this.ivScreen, vmIsPadIvScreenSizeDp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTopDp(this.ivScreen, vmIsPadIvScreenMarginTopDp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdhDp(this.ivScreen, vmIsPadIvScreenSizeDp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.rvScreens, vmIsPadRvScreensHeight);
        }
        // Only bit 0x2, set by invalidateAll, reaches here. Listeners are therefore attached once
        // per full rebind, not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivAddScreen.setOnClickListener(mCallback78);
            this.ivDelScreen.setOnClickListener(mCallback77);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // callback for null, so a click before setVm, or with no handler, does nothing.
        switch(sourceId) {
            // Id 1 belongs to ivDelScreen's listener. The model and its ObserverAction are both
            // read at click time, so replacing either later needs no new listener.
            case 1: {
                boolean vmGetObserverActionJavaLangObjectNull = false;
                com.dranorel.creativecenter.vm.ScreenSelectVM vm = mVm;
                boolean vmGetObserverActionJavaLangObjectNull_1 = false;
                com.dranorel.creativecenter.callback.ObserverAction vmGetObserverAction = null;

                vmGetObserverActionJavaLangObjectNull = (vm) != (null);
                if (vmGetObserverActionJavaLangObjectNull) {
                    vmGetObserverAction = vm.getObserverAction();
                    vmGetObserverActionJavaLangObjectNull_1 = (vmGetObserverAction) != (null);
                    if (vmGetObserverActionJavaLangObjectNull_1) {
                        vmGetObserverAction.clickDeleteScene();
                    }
                }
                break;
            }
            // Id 2 belongs to ivAddScreen's listener. It makes the same two null checks and ends
            // in clickAddScene.
            case 2: {
                boolean vmGetObserverActionJavaLangObjectNull = false;
                com.dranorel.creativecenter.vm.ScreenSelectVM vm = mVm;
                boolean vmGetObserverActionJavaLangObjectNull_1 = false;
                com.dranorel.creativecenter.callback.ObserverAction vmGetObserverAction = null;

                vmGetObserverActionJavaLangObjectNull = (vm) != (null);
                if (vmGetObserverActionJavaLangObjectNull) {
                    vmGetObserverAction = vm.getObserverAction();
                    vmGetObserverActionJavaLangObjectNull_1 = (vmGetObserverAction) != (null);
                    if (vmGetObserverActionJavaLangObjectNull_1) {
                        vmGetObserverAction.clickAddScene();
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
