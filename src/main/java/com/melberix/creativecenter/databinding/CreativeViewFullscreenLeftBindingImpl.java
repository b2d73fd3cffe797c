/*
 * Binds a fullscreen tool layout of fourteen mapped views to four variables: a pad-mode flag, a
 * dashboard view model, a click target named self, and an actor. Setters and observable callbacks
 * only set bits in a dirty-flag word and request a rebind. executeBindings later snapshots and
 * clears that word, reads only the inputs whose bits are set, and pushes sizes, alpha, enabled,
 * selected, visibility and transform text onto the views. Ten click listeners carry source ids 1
 * to 10 and funnel into _internalCallbackOnClick, which forwards each click to whatever self is
 * set at that moment.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.customview.CmFullScreenBottomView;
import com.melberix.creativecenter.dbfunc.BindAdapters;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;
import com.melberix.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;

/**
 * Acts as its own click dispatcher by implementing the callback listener interface. Each
 * OnClickListener built in the constructor holds a reference to this binding plus a small integer
 * id, and calls back into _internalCallbackOnClick with that id. The bit layout of mDirtyFlags is
 * the contract tying the setters, onFieldChange handlers and executeBindings together, so a new
 * bound value needs a new bit added consistently in all three places.
 */
public class CreativeViewFullscreenLeftBindingImpl extends CreativeViewFullscreenLeftBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts are passed to mapBindings, so every bound view comes straight from
     * this layout's own hierarchy.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have an id but are not referenced by any binding expression, so mapBindings
     * can still place them in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the view with id line into slot 13 of the 14-slot array, which the private
        // constructor hands to the superclass as its line view.
        sViewsWithIds.put(R.id.line, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each listener field is fixed to one source id in the constructor, and the digits in a
     * field's name do not equal that id. For example, mCallback15 is built with id 5 and
     * mCallback20 with id 10. Trace from the source id, through the switch in
     * _internalCallbackOnClick, to find the handler.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * Inflation entry point. mapBindings walks the root view and fills an Object array of 14 slots
     * (indices 0 to 13) with the views this binding needs, before delegating to the private
     * constructor.
     */
    public CreativeViewFullscreenLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 passed here must cover the highest index read below, which is 13 for the line
        // view. Lowering it would leave that slot out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled bindings array and hands typed views to the superclass by fixed index.
     * For example, index 1 is the left tools FrameLayout, index 2 the run ImageView and index 8
     * the llFunc LinearLayout. A view cast to the wrong type here would fail with
     * ClassCastException at construction time.
     */
    private CreativeViewFullscreenLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 tells the base class how many local observable slots to track. It matches the
        // local field ids 0 to 10 used by updateRegistration and dispatched in onFieldChange.
        super(bindingComponent, root, 11
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Each bound view is tagged so mapBindings can locate it; once the view sits in its field,
        // the tag is set back to null so the view's tag is free again.
        this.ivCenterP.setTag(null);
        this.ivGrids.setTag(null);
        this.ivOritation.setTag(null);
        this.ivRevert.setTag(null);
        this.ivUpload.setTag(null);
        this.leftToolsFramelayout.setTag(null);
        this.llFunc.setTag(null);
        // Slot 0 holds the root ConstraintLayout. It is kept in its own field because the
        // superclass constructor above takes no root-layout argument.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.run.setTag(null);
        this.tvRotate.setTag(null);
        this.tvScale.setTag(null);
        this.tvTranX.setTag(null);
        this.tvTranY.setTag(null);
        // Records this binding on the root view, so the binding can later be recovered from the
        // inflated view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback16 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 6);
        mCallback13 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback14 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback11 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback19 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 9);
        mCallback12 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback17 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback20 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 10);
        mCallback18 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 8);
        // Marks everything dirty and schedules the first executeBindings. That first pass applies
        // sizes, state and click listeners in a single run.
        invalidateAll();
    }

    /**
     * Replaces, rather than ORs, the flags with only bit 18 (0x40000). Every guard in
     * executeBindings includes that bit, so one set bit forces every block to run. For example,
     * the ivCenterP alpha guard 0x41001 contains 0x40000 and fires even when no view-model bit is
     * set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing under the same lock that executeBindings uses to snapshot and clear
                // keeps a concurrent rebind from losing this request.
                mDirtyFlags = 0x40000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Schedules executeBindings instead of running it now, so several setter calls in a row
        // share a single pass.
        requestRebind();
    }

    /**
     * Reports pending work when either flag word is non-zero. The read happens under the lock so
     * it cannot interleave with the snapshot-and-clear in executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used when a variable is assigned by its BR id. It returns false for ids this
     * layout does not declare, so a caller can tell the variable was ignored. A value of the wrong
     * type throws ClassCastException from the cast inside the matching branch.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPadMode == variableId) {
            setIsPadMode((java.lang.Boolean) variable);
        }
        else if (BR.dashboardItemVM == variableId) {
            setDashboardItemVM((com.melberix.creativecenter.vm.StageDashboardItemVM) variable);
        }
        else if (BR.self == variableId) {
            setSelf((com.melberix.creativecenter.customview.CmFullScreenBottomView) variable);
        }
        else if (BR.actor == variableId) {
            setActor((com.dranorel.creativestore.bean.ActorVO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Pad mode is a plain Boolean, not an observable, so only this setter can trigger the size
     * switch. Bit 11 (0x800) drives the 0x40800 blocks that reload every dimension. A null value
     * is later unboxed as false, which selects the non-pad sizes.
     */
    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Lets observers of this binding, which is itself observable, see the variable change,
        // separately from scheduling the view update.
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }
    /**
     * Sets bit 12 (0x1000), which appears in every view-model guard (0x41001 through 0x41400).
     * Replacing the view model therefore re-reads all eight ObservableFields from the new object
     * and moves their registrations over to it. The view model itself is not registered, only its
     * fields are.
     */
    public void setDashboardItemVM(@Nullable com.melberix.creativecenter.vm.StageDashboardItemVM DashboardItemVM) {
        this.mDashboardItemVM = DashboardItemVM;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.dashboardItemVM);
        super.requestRebind();
    }
    /**
     * Sets bit 13 (0x2000), but no guard in executeBindings tests that bit. The click dispatcher
     * reads mSelf at the moment of each click instead of caching it in a view, so a change takes
     * effect on the next click.
     */
    public void setSelf(@Nullable com.melberix.creativecenter.customview.CmFullScreenBottomView Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }
    /**
     * The actor is the only variable observed as a whole. updateRegistration(7, Actor) moves the
     * property-change listener from the previous actor to this one, so later notifyPropertyChanged
     * calls on the actor reach onChangeActor. Bit 7 (0x80) makes all four transform texts re-read.
     */
    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        // Registering before the field is stored means a change fired by the new actor is
        // attributed to local id 7 right away. Passing null removes the previous actor's listener.
        updateRegistration(7, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable to its handler by the local id given to
     * updateRegistration. Ids 0 to 6 and 8 to 10 are ObservableField<Boolean> values from the view
     * model, and id 7 is the actor. Returning true means a dirty bit was set, which the base class
     * treats as a reason to schedule a rebind. Unknown ids fall through to false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDashboardItemVMCenterPEnable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDashboardItemVMGridSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeDashboardItemVMCenterPSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeDashboardItemVMFullscreenVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeDashboardItemVMFullscreenSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeDashboardItemVMCenterPVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeDashboardItemVMGridEnable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeActor((com.dranorel.creativestore.bean.ActorVO) object, fieldId);
            case 8 :
                return onChangeDashboardItemVMGridVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeDashboardItemVMRevertVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeDashboardItemVMRevertSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        // An id outside 0 to 10 means nothing registered here changed, so no rebind is requested.
        return false;
    }
    /**
     * An ObservableField notifies with BR._all when its value is set, so that is the only id
     * checked. This handler sets bit 0 (0x1), which the 0x41001 guards use to refresh ivCenterP's
     * alpha and enabled state.
     */
    private boolean onChangeDashboardItemVMCenterPEnable(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMCenterPEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 1 (0x2) so the 0x41002 blocks re-read gridSelected and reapply the selected state
     * of ivGrids.
     */
    private boolean onChangeDashboardItemVMGridSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMGridSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 2 (0x4) so the 0x41004 blocks re-read centerPSelected and reapply the selected
     * state of ivCenterP.
     */
    private boolean onChangeDashboardItemVMCenterPSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMCenterPSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 3 (0x8). The 0x41008 blocks then recompute ivOritation's visibility from
     * fullscreenVisible.
     */
    private boolean onChangeDashboardItemVMFullscreenVisible(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMFullscreenVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 4 (0x10) so the 0x41010 blocks re-read fullscreenSelected and reapply the selected
     * state of ivOritation.
     */
    private boolean onChangeDashboardItemVMFullscreenSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMFullscreenSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 5 (0x20). The 0x41020 blocks then recompute ivCenterP's visibility from
     * centerPVisible.
     */
    private boolean onChangeDashboardItemVMCenterPVisible(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMCenterPVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 6 (0x40) so the 0x41040 blocks recompute ivGrids' alpha and enabled state from
     * gridEnable.
     */
    private boolean onChangeDashboardItemVMGridEnable(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMGridEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * BR._all, sent when every property may have changed, sets bit 7, which is part of all four
     * actor guards. A single property id sets only its own bit. For example,
     * notifyPropertyChanged(BR.x) sets 0x10000, which matches the tvTranX guard 0x50080 but none
     * of 0x44080, 0x48080 or 0x60080, so only tvTranX is rebound. Other property ids return false
     * and trigger nothing.
     */
    private boolean onChangeActor(com.dranorel.creativestore.bean.ActorVO Actor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.rotation) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.scale) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.x) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.y) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 8 (0x100). Local id 8 belongs to gridVisible because id 7 is taken by the actor.
     * The 0x41100 blocks recompute ivGrids' visibility.
     */
    private boolean onChangeDashboardItemVMGridVisible(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMGridVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 9 (0x200) so the 0x41200 blocks recompute ivRevert's visibility from revertVisible.
     */
    private boolean onChangeDashboardItemVMRevertVisible(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMRevertVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 10 (0x400) so the 0x41400 blocks re-read revertSelected and reapply the selected
     * state of ivRevert.
     */
    private boolean onChangeDashboardItemVMRevertSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMRevertSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. The first reads only the inputs whose dirty bits are set into locals.
     * The second writes to the views under the same masks. The flags are snapshotted and cleared
     * under the lock first, so a change arriving mid-pass sets fresh bits and triggers another
     * pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Both words are cleared before any view is touched, so a setter called from inside a
            // binding adapter re-marks its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Copying the fields into locals gives the whole pass one consistent set of inputs, even
        // if a setter runs on another thread meanwhile.
        java.lang.Boolean isPadMode = mIsPadMode;
        StageDashboardItemVM dashboardItemVM = mDashboardItemVM;
        ActorVO actor = mActor;

        // dimensions that depend on isPadMode
        float isPadModeIvCenterPGetDimensionCreativeDimen50dpIvCenterPGetDimensionCreativeDimen40dp = 0f;
        float isPadModeIvCenterPGetDimensionCreativeDimen10dpIvCenterPGetDimensionCreativeDimen8dp = 0f;
        float isPadModeIvGridsGetDimensionCreativeDimen50dpIvGridsGetDimensionCreativeDimen40dp = 0f;
        float isPadModeIvGridsGetDimensionCreativeDimen10dpIvGridsGetDimensionCreativeDimen8dp = 0f;
        float isPadModeIvOritationGetDimensionCreativeDimen50dpIvOritationGetDimensionCreativeDimen40dp = 0f;
        float isPadModeIvOritationGetDimensionCreativeDimen10dpIvOritationGetDimensionCreativeDimen8dp = 0f;
        float isPadModeIvRevertGetDimensionCreativeDimen50dpIvRevertGetDimensionCreativeDimen40dp = 0f;
        float isPadModeIvRevertGetDimensionCreativeDimen10dpIvRevertGetDimensionCreativeDimen8dp = 0f;
        float isPadModeIvUploadGetDimensionCreativeDimen50dpIvUploadGetDimensionCreativeDimen40dp = 0f;
        float isPadModeIvUploadGetDimensionCreativeDimen10dpIvUploadGetDimensionCreativeDimen8dp = 0f;
        float isPadModeLeftToolsFramelayoutGetDimensionCreativeDimen72dpLeftToolsFramelayoutGetDimensionCreativeDimen64dp = 0f;
        float isPadModeLlFuncGetDimensionCreativeDimen72dpLlFuncGetDimensionCreativeDimen50dp = 0f;
        float isPadModeLlFuncGetDimensionCreativeDimen16dpLlFuncGetDimensionCreativeDimen11dp = 0f;
        float isPadModeLlFuncGetDimensionCreativeDimen12dpLlFuncGetDimensionCreativeDimen8dp = 0f;
        float isPadModeRunGetDimensionCreativeDimen50dpRunGetDimensionCreativeDimen40dp = 0f;
        float isPadModeRunGetDimensionCreativeDimen10dpRunGetDimensionCreativeDimen8dp = 0f;
        float isPadModeTvRotateGetDimensionCreativeDimen48dpTvRotateGetDimensionCreativeDimen34dp = 0f;
        float isPadModeTvRotateGetDimensionCreativeDimen120dpTvRotateGetDimensionCreativeDimen76dp = 0f;
        float isPadModeTvRotateGetDimensionCreativeDimen12dpTvRotateGetDimensionCreativeDimen7dp = 0f;
        float isPadModeTvRotateGetDimensionCreativeDimen16dpTvRotateGetDimensionCreativeDimen14dp = 0f;
        float isPadModeTvScaleGetDimensionCreativeDimen48dpTvScaleGetDimensionCreativeDimen34dp = 0f;
        float isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen8dp = 0f;
        float isPadModeTvScaleGetDimensionCreativeDimen120dpTvScaleGetDimensionCreativeDimen76dp = 0f;
        float isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen7dp = 0f;
        float isPadModeTvScaleGetDimensionCreativeDimen16dpTvScaleGetDimensionCreativeDimen14dp = 0f;
        float isPadModeTvTranXGetDimensionCreativeDimen48dpTvTranXGetDimensionCreativeDimen34dp = 0f;
        float isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen8dp = 0f;
        float isPadModeTvTranXGetDimensionCreativeDimen120dpTvTranXGetDimensionCreativeDimen76dp = 0f;
        float isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen7dp = 0f;
        float isPadModeTvTranXGetDimensionCreativeDimen16dpTvTranXGetDimensionCreativeDimen14dp = 0f;
        float isPadModeTvTranYGetDimensionCreativeDimen48dpTvTranYGetDimensionCreativeDimen34dp = 0f;
        float isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen8dp = 0f;
        float isPadModeTvTranYGetDimensionCreativeDimen120dpTvTranYGetDimensionCreativeDimen76dp = 0f;
        float isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen7dp = 0f;
        float isPadModeTvTranYGetDimensionCreativeDimen16dpTvTranYGetDimensionCreativeDimen14dp = 0f;

        // dashboard state
        ObservableField<java.lang.Boolean> dashboardItemVMCenterPEnable = null;
        boolean dashboardItemVMCenterPEnableGet = false;
        float dashboardItemVMCenterPEnableGetAlpha = 0f;
        ObservableField<java.lang.Boolean> dashboardItemVMGridSelected = null;
        boolean dashboardItemVMGridSelectedGet = false;
        ObservableField<java.lang.Boolean> dashboardItemVMCenterPSelected = null;
        boolean dashboardItemVMCenterPSelectedGet = false;
        ObservableField<java.lang.Boolean> dashboardItemVMFullscreenVisible = null;
        int dashboardItemVMFullscreenVisibleGetViewVISIBLEViewGONE = 0;
        ObservableField<java.lang.Boolean> dashboardItemVMFullscreenSelected = null;
        boolean dashboardItemVMFullscreenSelectedGet = false;
        ObservableField<java.lang.Boolean> dashboardItemVMCenterPVisible = null;
        int dashboardItemVMCenterPVisibleGetViewVISIBLEViewGONE = 0;
        ObservableField<java.lang.Boolean> dashboardItemVMGridEnable = null;
        boolean dashboardItemVMGridEnableGet = false;
        float dashboardItemVMGridEnableGetAlpha = 0f;
        ObservableField<java.lang.Boolean> dashboardItemVMGridVisible = null;
        int dashboardItemVMGridVisibleGetViewVISIBLEViewGONE = 0;
        ObservableField<java.lang.Boolean> dashboardItemVMRevertVisible = null;
        int dashboardItemVMRevertVisibleGetViewVISIBLEViewGONE = 0;
        ObservableField<java.lang.Boolean> dashboardItemVMRevertSelected = null;
        boolean dashboardItemVMRevertSelectedGet = false;

        // actor transform
        double actorRotation = 0.0;
        double actorScale = 0.0;
        double actorX = 0.0;
        double actorY = 0.0;

        // The mask 0x40800 combines bit 11 (pad mode) with bit 18 (full rebind). safeUnbox turns a
        // null Boolean into false, so an unset pad mode gets the non-pad sizes.
        if ((dirtyFlags & 0x40800L) != 0) {
            boolean isPadModeUnboxed = ViewDataBinding.safeUnbox(isPadMode);
            // mark the branch taken for isPadMode
            if (isPadModeUnboxed) {
                dirtyFlags = dirtyFlags | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x40000000L | 0x100000000L
                        | 0x400000000L | 0x1000000000L | 0x4000000000L | 0x10000000000L | 0x40000000000L
                        | 0x100000000000L | 0x400000000000L | 0x1000000000000L | 0x4000000000000L
                        | 0x10000000000000L | 0x40000000000000L | 0x100000000000000L | 0x1000000000000000L;
            } else {
                dirtyFlags = dirtyFlags | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x20000000L | 0x80000000L
                        | 0x200000000L | 0x800000000L | 0x2000000000L | 0x8000000000L | 0x20000000000L
                        | 0x80000000000L | 0x200000000000L | 0x800000000000L | 0x2000000000000L | 0x8000000000000L
                        | 0x20000000000000L | 0x80000000000000L | 0x800000000000000L | 0x8000000000000000L;
            }

            // Each view reads its pair of dimension resources through its own Resources.
            // getDimension returns a float in pixels for the current display. For example, with
            // pad mode true ivCenterP gets creative_dimen_50dp for its size and
            // creative_dimen_10dp for padding, otherwise creative_dimen_40dp and
            // creative_dimen_8dp.
            isPadModeIvCenterPGetDimensionCreativeDimen50dpIvCenterPGetDimensionCreativeDimen40dp = isPadModeUnboxed ? ivCenterP.getResources().getDimension(R.dimen.creative_dimen_50dp) : ivCenterP.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeIvCenterPGetDimensionCreativeDimen10dpIvCenterPGetDimensionCreativeDimen8dp = isPadModeUnboxed ? ivCenterP.getResources().getDimension(R.dimen.creative_dimen_10dp) : ivCenterP.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeIvGridsGetDimensionCreativeDimen50dpIvGridsGetDimensionCreativeDimen40dp = isPadModeUnboxed ? ivGrids.getResources().getDimension(R.dimen.creative_dimen_50dp) : ivGrids.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeIvGridsGetDimensionCreativeDimen10dpIvGridsGetDimensionCreativeDimen8dp = isPadModeUnboxed ? ivGrids.getResources().getDimension(R.dimen.creative_dimen_10dp) : ivGrids.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeIvOritationGetDimensionCreativeDimen50dpIvOritationGetDimensionCreativeDimen40dp = isPadModeUnboxed ? ivOritation.getResources().getDimension(R.dimen.creative_dimen_50dp) : ivOritation.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeIvOritationGetDimensionCreativeDimen10dpIvOritationGetDimensionCreativeDimen8dp = isPadModeUnboxed ? ivOritation.getResources().getDimension(R.dimen.creative_dimen_10dp) : ivOritation.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeIvRevertGetDimensionCreativeDimen50dpIvRevertGetDimensionCreativeDimen40dp = isPadModeUnboxed ? ivRevert.getResources().getDimension(R.dimen.creative_dimen_50dp) : ivRevert.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeIvRevertGetDimensionCreativeDimen10dpIvRevertGetDimensionCreativeDimen8dp = isPadModeUnboxed ? ivRevert.getResources().getDimension(R.dimen.creative_dimen_10dp) : ivRevert.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeIvUploadGetDimensionCreativeDimen50dpIvUploadGetDimensionCreativeDimen40dp = isPadModeUnboxed ? ivUpload.getResources().getDimension(R.dimen.creative_dimen_50dp) : ivUpload.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeIvUploadGetDimensionCreativeDimen10dpIvUploadGetDimensionCreativeDimen8dp = isPadModeUnboxed ? ivUpload.getResources().getDimension(R.dimen.creative_dimen_10dp) : ivUpload.getResources().getDimension(R.dimen.creative_dimen_8dp);
            // The left tools frame and llFunc use pairs of their own (72dp or 64dp, and 72dp or
            // 50dp) rather than the 50dp or 40dp pair shared by the square icon buttons.
            isPadModeLeftToolsFramelayoutGetDimensionCreativeDimen72dpLeftToolsFramelayoutGetDimensionCreativeDimen64dp = isPadModeUnboxed ? leftToolsFramelayout.getResources().getDimension(R.dimen.creative_dimen_72dp) : leftToolsFramelayout.getResources().getDimension(R.dimen.creative_dimen_64dp);
            isPadModeLlFuncGetDimensionCreativeDimen72dpLlFuncGetDimensionCreativeDimen50dp = isPadModeUnboxed ? llFunc.getResources().getDimension(R.dimen.creative_dimen_72dp) : llFunc.getResources().getDimension(R.dimen.creative_dimen_50dp);
            isPadModeLlFuncGetDimensionCreativeDimen16dpLlFuncGetDimensionCreativeDimen11dp = isPadModeUnboxed ? llFunc.getResources().getDimension(R.dimen.creative_dimen_16dp) : llFunc.getResources().getDimension(R.dimen.creative_dimen_11dp);
            isPadModeLlFuncGetDimensionCreativeDimen12dpLlFuncGetDimensionCreativeDimen8dp = isPadModeUnboxed ? llFunc.getResources().getDimension(R.dimen.creative_dimen_12dp) : llFunc.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeRunGetDimensionCreativeDimen50dpRunGetDimensionCreativeDimen40dp = isPadModeUnboxed ? run.getResources().getDimension(R.dimen.creative_dimen_50dp) : run.getResources().getDimension(R.dimen.creative_dimen_40dp);
            isPadModeRunGetDimensionCreativeDimen10dpRunGetDimensionCreativeDimen8dp = isPadModeUnboxed ? run.getResources().getDimension(R.dimen.creative_dimen_10dp) : run.getResources().getDimension(R.dimen.creative_dimen_8dp);
            // Each of the four transform texts gets five values: height (48dp or 34dp), width
            // (120dp or 76dp), start and end padding (12dp or 7dp), text size (16dp or 14dp), and
            // a start margin (12dp or 8dp). tvRotate loads no margin value, and the apply phase
            // sets no start margin on it.
            isPadModeTvRotateGetDimensionCreativeDimen48dpTvRotateGetDimensionCreativeDimen34dp = isPadModeUnboxed ? tvRotate.getResources().getDimension(R.dimen.creative_dimen_48dp) : tvRotate.getResources().getDimension(R.dimen.creative_dimen_34dp);
            isPadModeTvRotateGetDimensionCreativeDimen120dpTvRotateGetDimensionCreativeDimen76dp = isPadModeUnboxed ? tvRotate.getResources().getDimension(R.dimen.creative_dimen_120dp) : tvRotate.getResources().getDimension(R.dimen.creative_dimen_76dp);
            isPadModeTvRotateGetDimensionCreativeDimen12dpTvRotateGetDimensionCreativeDimen7dp = isPadModeUnboxed ? tvRotate.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvRotate.getResources().getDimension(R.dimen.creative_dimen_7dp);
            isPadModeTvRotateGetDimensionCreativeDimen16dpTvRotateGetDimensionCreativeDimen14dp = isPadModeUnboxed ? tvRotate.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvRotate.getResources().getDimension(R.dimen.creative_dimen_14dp);
            isPadModeTvScaleGetDimensionCreativeDimen48dpTvScaleGetDimensionCreativeDimen34dp = isPadModeUnboxed ? tvScale.getResources().getDimension(R.dimen.creative_dimen_48dp) : tvScale.getResources().getDimension(R.dimen.creative_dimen_34dp);
            isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen8dp = isPadModeUnboxed ? tvScale.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvScale.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeTvScaleGetDimensionCreativeDimen120dpTvScaleGetDimensionCreativeDimen76dp = isPadModeUnboxed ? tvScale.getResources().getDimension(R.dimen.creative_dimen_120dp) : tvScale.getResources().getDimension(R.dimen.creative_dimen_76dp);
            isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen7dp = isPadModeUnboxed ? tvScale.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvScale.getResources().getDimension(R.dimen.creative_dimen_7dp);
            isPadModeTvScaleGetDimensionCreativeDimen16dpTvScaleGetDimensionCreativeDimen14dp = isPadModeUnboxed ? tvScale.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvScale.getResources().getDimension(R.dimen.creative_dimen_14dp);
            isPadModeTvTranXGetDimensionCreativeDimen48dpTvTranXGetDimensionCreativeDimen34dp = isPadModeUnboxed ? tvTranX.getResources().getDimension(R.dimen.creative_dimen_48dp) : tvTranX.getResources().getDimension(R.dimen.creative_dimen_34dp);
            isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen8dp = isPadModeUnboxed ? tvTranX.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvTranX.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeTvTranXGetDimensionCreativeDimen120dpTvTranXGetDimensionCreativeDimen76dp = isPadModeUnboxed ? tvTranX.getResources().getDimension(R.dimen.creative_dimen_120dp) : tvTranX.getResources().getDimension(R.dimen.creative_dimen_76dp);
            isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen7dp = isPadModeUnboxed ? tvTranX.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvTranX.getResources().getDimension(R.dimen.creative_dimen_7dp);
            isPadModeTvTranXGetDimensionCreativeDimen16dpTvTranXGetDimensionCreativeDimen14dp = isPadModeUnboxed ? tvTranX.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvTranX.getResources().getDimension(R.dimen.creative_dimen_14dp);
            isPadModeTvTranYGetDimensionCreativeDimen48dpTvTranYGetDimensionCreativeDimen34dp = isPadModeUnboxed ? tvTranY.getResources().getDimension(R.dimen.creative_dimen_48dp) : tvTranY.getResources().getDimension(R.dimen.creative_dimen_34dp);
            isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen8dp = isPadModeUnboxed ? tvTranY.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvTranY.getResources().getDimension(R.dimen.creative_dimen_8dp);
            isPadModeTvTranYGetDimensionCreativeDimen120dpTvTranYGetDimensionCreativeDimen76dp = isPadModeUnboxed ? tvTranY.getResources().getDimension(R.dimen.creative_dimen_120dp) : tvTranY.getResources().getDimension(R.dimen.creative_dimen_76dp);
            isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen7dp = isPadModeUnboxed ? tvTranY.getResources().getDimension(R.dimen.creative_dimen_12dp) : tvTranY.getResources().getDimension(R.dimen.creative_dimen_7dp);
            isPadModeTvTranYGetDimensionCreativeDimen16dpTvTranYGetDimensionCreativeDimen14dp = isPadModeUnboxed ? tvTranY.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvTranY.getResources().getDimension(R.dimen.creative_dimen_14dp);
        }
        // The outer mask 0x4177f is the union of bits 0 to 6, 8 to 10, 12 and 18. That means any
        // view-model field change, a new view model, or a full rebind enters here. Each inner
        // block then narrows to one field's bit plus bits 12 and 18.
        if ((dirtyFlags & 0x4177fL) != 0) {

            if ((dirtyFlags & 0x41001L) != 0) {

                // With a null view model the field stays null. The registration below is then
                // cleared, and safeUnbox yields false, so ivCenterP becomes disabled and is drawn
                // at 0.3 alpha.
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPEnable
                    dashboardItemVMCenterPEnable = dashboardItemVM.getCenterPEnable();
                }
                // Re-registering on every read keeps local id 0 attached to whichever
                // ObservableField the current view model returns. A new view model thus moves the
                // listener off the old field.
                updateRegistration(0, dashboardItemVMCenterPEnable);

                // The field is null-checked and its value unboxed, so both a missing field and a
                // field holding null read as false.
                dashboardItemVMCenterPEnableGet = ViewDataBinding.safeUnbox(dashboardItemVMCenterPEnable != null ? dashboardItemVMCenterPEnable.get() : null);
                // disabled button is drawn faded
                dashboardItemVMCenterPEnableGetAlpha = dashboardItemVMCenterPEnableGet ? 1.0f : 0.3f;
            }
            if ((dirtyFlags & 0x41002L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridSelected
                    dashboardItemVMGridSelected = dashboardItemVM.getGridSelected();
                }
                // Local id 1 follows gridSelected. The value feeds only the setSelect call on
                // ivGrids in the apply phase.
                updateRegistration(1, dashboardItemVMGridSelected);

                dashboardItemVMGridSelectedGet = ViewDataBinding.safeUnbox(dashboardItemVMGridSelected != null ? dashboardItemVMGridSelected.get() : null);
            }
            if ((dirtyFlags & 0x41004L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPSelected
                    dashboardItemVMCenterPSelected = dashboardItemVM.getCenterPSelected();
                }
                // Local id 2 follows centerPSelected, which later sets ivCenterP's selected state.
                updateRegistration(2, dashboardItemVMCenterPSelected);

                dashboardItemVMCenterPSelectedGet = ViewDataBinding.safeUnbox(dashboardItemVMCenterPSelected != null ? dashboardItemVMCenterPSelected.get() : null);
            }
            if ((dirtyFlags & 0x41008L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenVisible
                    dashboardItemVMFullscreenVisible = dashboardItemVM.getFullscreenVisible();
                }
                // Local id 3 follows fullscreenVisible. The mapping below sends true to VISIBLE
                // and false or null to GONE, so the orientation button also gives up its layout
                // space when hidden.
                updateRegistration(3, dashboardItemVMFullscreenVisible);

                // read (dashboardItemVM.fullscreenVisible.get()) ? (View.VISIBLE) : (View.GONE)
                dashboardItemVMFullscreenVisibleGetViewVISIBLEViewGONE = ViewDataBinding.safeUnbox(dashboardItemVMFullscreenVisible != null ? dashboardItemVMFullscreenVisible.get() : null) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x41010L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenSelected
                    dashboardItemVMFullscreenSelected = dashboardItemVM.getFullscreenSelected();
                }
                // Local id 4 follows fullscreenSelected, which later sets ivOritation's selected
                // state.
                updateRegistration(4, dashboardItemVMFullscreenSelected);

                dashboardItemVMFullscreenSelectedGet = ViewDataBinding.safeUnbox(dashboardItemVMFullscreenSelected != null ? dashboardItemVMFullscreenSelected.get() : null);
            }
            if ((dirtyFlags & 0x41020L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPVisible
                    dashboardItemVMCenterPVisible = dashboardItemVM.getCenterPVisible();
                }
                // Local id 5 follows centerPVisible. The visibility computed here is applied only
                // when the 0x41020 guard matches in the apply phase.
                updateRegistration(5, dashboardItemVMCenterPVisible);

                boolean dashboardItemVMCenterPVisibleGet = ViewDataBinding.safeUnbox(dashboardItemVMCenterPVisible != null ? dashboardItemVMCenterPVisible.get() : null);
                dirtyFlags |= dashboardItemVMCenterPVisibleGet ? 0x4000000000000000L : 0x2000000000000000L;
                // read (dashboardItemVM.centerPVisible.get()) ? (View.VISIBLE) : (View.GONE)
                dashboardItemVMCenterPVisibleGetViewVISIBLEViewGONE = dashboardItemVMCenterPVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x41040L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridEnable
                    dashboardItemVMGridEnable = dashboardItemVM.getGridEnable();
                }
                // Local id 6 follows gridEnable. It uses the same 1.0 or 0.3 alpha rule as
                // centerPEnable, so a disabled grid button also stays in place but faded.
                updateRegistration(6, dashboardItemVMGridEnable);

                dashboardItemVMGridEnableGet = ViewDataBinding.safeUnbox(dashboardItemVMGridEnable != null ? dashboardItemVMGridEnable.get() : null);
                // disabled button is drawn faded
                dashboardItemVMGridEnableGetAlpha = dashboardItemVMGridEnableGet ? 1.0f : 0.3f;
            }
            if ((dirtyFlags & 0x41100L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridVisible
                    dashboardItemVMGridVisible = dashboardItemVM.getGridVisible();
                }
                // Local id 8 follows gridVisible, which later sets ivGrids to VISIBLE or GONE.
                updateRegistration(8, dashboardItemVMGridVisible);

                boolean dashboardItemVMGridVisibleGet = ViewDataBinding.safeUnbox(dashboardItemVMGridVisible != null ? dashboardItemVMGridVisible.get() : null);
                dirtyFlags |= dashboardItemVMGridVisibleGet ? 0x10000000L : 0x8000000L;
                // read (dashboardItemVM.gridVisible.get()) ? (View.VISIBLE) : (View.GONE)
                dashboardItemVMGridVisibleGetViewVISIBLEViewGONE = dashboardItemVMGridVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x41200L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertVisible
                    dashboardItemVMRevertVisible = dashboardItemVM.getRevertVisible();
                }
                // Local id 9 follows revertVisible, which controls whether ivRevert is shown or
                // removed from the layout.
                updateRegistration(9, dashboardItemVMRevertVisible);

                boolean dashboardItemVMRevertVisibleGet = ViewDataBinding.safeUnbox(dashboardItemVMRevertVisible != null ? dashboardItemVMRevertVisible.get() : null);
                dirtyFlags |= dashboardItemVMRevertVisibleGet ? 0x400000000000000L : 0x200000000000000L;
                // read (dashboardItemVM.revertVisible.get()) ? (View.VISIBLE) : (View.GONE)
                dashboardItemVMRevertVisibleGetViewVISIBLEViewGONE = dashboardItemVMRevertVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x41400L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertSelected
                    dashboardItemVMRevertSelected = dashboardItemVM.getRevertSelected();
                }
                // Local id 10 follows revertSelected, which later sets ivRevert's selected state.
                updateRegistration(10, dashboardItemVMRevertSelected);

                dashboardItemVMRevertSelectedGet = ViewDataBinding.safeUnbox(dashboardItemVMRevertSelected != null ? dashboardItemVMRevertSelected.get() : null);
            }
        }
        // The mask 0x7c080 is bits 7 and 14 to 18: a whole-actor change, any single transform
        // property, or a full rebind. Each inner check adds its own property bit to 0x40080.
        if ((dirtyFlags & 0x7c080L) != 0) {

            // When the actor is null the value stays at its initial 0.0 and is still passed to its
            // binder below. A cleared actor therefore shows zero values rather than the previous
            // ones.
            if ((dirtyFlags & 0x50080L) != 0 && actor != null) {
                // read actor.x
                actorX = actor.getX();
            }
            // The mask 0x60080 pairs bit 17 (y) with the actor and full-rebind bits, so a change
            // to x alone does not re-read y.
            if ((dirtyFlags & 0x60080L) != 0 && actor != null) {
                // read actor.y
                actorY = actor.getY();
            }
            // The mask 0x48080 covers bit 15 (scale). The value read here is bound to tvScale in
            // the matching apply block.
            if ((dirtyFlags & 0x48080L) != 0 && actor != null) {
                // read actor.scale
                actorScale = actor.getScale();
            }
            // The mask 0x44080 covers bit 14 (rotation). The value read here is bound to tvRotate
            // in the matching apply block.
            if ((dirtyFlags & 0x44080L) != 0 && actor != null) {
                // read actor.rotation
                actorRotation = actor.getRotation();
            }
        }
        // From here on, each block reuses the exact mask of the read block that computed its
        // value. That ensures a view is written only when its input was recomputed in this pass.
        if ((dirtyFlags & 0x41001L) != 0) {

                // View.setAlpha exists only from API level 11, so the call is skipped on older
                // builds.
                if (getBuildSdkInt() >= 11) {
                    this.ivCenterP.setAlpha(dashboardItemVMCenterPEnableGetAlpha);
                }
                // Alpha and the enabled state are applied under the same flag, so the faded look
                // and the enabled state change together.
                DBExtendFunc.setEnable(this.ivCenterP, dashboardItemVMCenterPEnableGet);
        }
        // Bit 18 alone means listeners are attached only on a full rebind. The listener objects
        // are final and never change, so one attachment is enough.
        if ((dirtyFlags & 0x40000L) != 0) {

            // Each view is wired to a specific source id. For example, ivCenterP takes
            // mCallback14, built with id 4, whose case calls self.clickCenterP with the clicked
            // view. Likewise run takes mCallback11 (id 1), which leads to clickRun.
            this.ivCenterP.setOnClickListener(mCallback14);
            this.ivGrids.setOnClickListener(mCallback13);
            this.ivOritation.setOnClickListener(mCallback12);
            this.ivRevert.setOnClickListener(mCallback16);
            this.ivUpload.setOnClickListener(mCallback15);
            this.run.setOnClickListener(mCallback11);
            this.tvRotate.setOnClickListener(mCallback17);
            this.tvScale.setOnClickListener(mCallback18);
            this.tvTranX.setOnClickListener(mCallback19);
            this.tvTranY.setOnClickListener(mCallback20);
        }
        // Visibility is set from the value computed under the same 0x41020 mask, so ivCenterP is
        // only shown or hidden after centerPVisible has been re-read.
        if ((dirtyFlags & 0x41020L) != 0) {

            this.ivCenterP.setVisibility(dashboardItemVMCenterPVisibleGetViewVISIBLEViewGONE);
        }
        // Applies every pad-mode size in one pass. Because all of these share mask 0x40800, any
        // view that gains a pad-dependent size must also load its dimension in the earlier 0x40800
        // block.
        if ((dirtyFlags & 0x40800L) != 0) {

                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivCenterP, isPadModeIvCenterPGetDimensionCreativeDimen50dpIvCenterPGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivCenterP, isPadModeIvCenterPGetDimensionCreativeDimen50dpIvCenterPGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivCenterP, isPadModeIvCenterPGetDimensionCreativeDimen10dpIvCenterPGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivGrids, isPadModeIvGridsGetDimensionCreativeDimen50dpIvGridsGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivGrids, isPadModeIvGridsGetDimensionCreativeDimen50dpIvGridsGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivGrids, isPadModeIvGridsGetDimensionCreativeDimen10dpIvGridsGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivOritation, isPadModeIvOritationGetDimensionCreativeDimen50dpIvOritationGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivOritation, isPadModeIvOritationGetDimensionCreativeDimen50dpIvOritationGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivOritation, isPadModeIvOritationGetDimensionCreativeDimen10dpIvOritationGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivRevert, isPadModeIvRevertGetDimensionCreativeDimen50dpIvRevertGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivRevert, isPadModeIvRevertGetDimensionCreativeDimen50dpIvRevertGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivRevert, isPadModeIvRevertGetDimensionCreativeDimen10dpIvRevertGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivUpload, isPadModeIvUploadGetDimensionCreativeDimen50dpIvUploadGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivUpload, isPadModeIvUploadGetDimensionCreativeDimen50dpIvUploadGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivUpload, isPadModeIvUploadGetDimensionCreativeDimen10dpIvUploadGetDimensionCreativeDimen8dp);
                // The frame takes only a width and llFunc only a height, margin and padding. Their
                // other dimensions come from the layout itself.
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.leftToolsFramelayout, isPadModeLeftToolsFramelayoutGetDimensionCreativeDimen72dpLeftToolsFramelayoutGetDimensionCreativeDimen64dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.llFunc, isPadModeLlFuncGetDimensionCreativeDimen72dpLlFuncGetDimensionCreativeDimen50dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.llFunc, isPadModeLlFuncGetDimensionCreativeDimen16dpLlFuncGetDimensionCreativeDimen11dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.llFunc, isPadModeLlFuncGetDimensionCreativeDimen12dpLlFuncGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.run, isPadModeRunGetDimensionCreativeDimen50dpRunGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.run, isPadModeRunGetDimensionCreativeDimen50dpRunGetDimensionCreativeDimen40dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.run, isPadModeRunGetDimensionCreativeDimen10dpRunGetDimensionCreativeDimen8dp);
                // Each text view gets equal start and end padding from a single value, so the
                // label stays horizontally centred within its fixed width.
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvRotate, isPadModeTvRotateGetDimensionCreativeDimen48dpTvRotateGetDimensionCreativeDimen34dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvRotate, isPadModeTvRotateGetDimensionCreativeDimen120dpTvRotateGetDimensionCreativeDimen76dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvRotate, isPadModeTvRotateGetDimensionCreativeDimen12dpTvRotateGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvRotate, isPadModeTvRotateGetDimensionCreativeDimen12dpTvRotateGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvRotate, isPadModeTvRotateGetDimensionCreativeDimen16dpTvRotateGetDimensionCreativeDimen14dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen48dpTvScaleGetDimensionCreativeDimen34dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen120dpTvScaleGetDimensionCreativeDimen76dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen12dpTvScaleGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvScale, isPadModeTvScaleGetDimensionCreativeDimen16dpTvScaleGetDimensionCreativeDimen14dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen48dpTvTranXGetDimensionCreativeDimen34dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen120dpTvTranXGetDimensionCreativeDimen76dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen12dpTvTranXGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTranX, isPadModeTvTranXGetDimensionCreativeDimen16dpTvTranXGetDimensionCreativeDimen14dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen48dpTvTranYGetDimensionCreativeDimen34dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen8dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen120dpTvTranYGetDimensionCreativeDimen76dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen12dpTvTranYGetDimensionCreativeDimen7dp);
                com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTranY, isPadModeTvTranYGetDimensionCreativeDimen16dpTvTranYGetDimensionCreativeDimen14dp);
        }
        // The selected state of ivCenterP is applied separately from its enabled state, so each
        // responds to its own dirty bit.
        if ((dirtyFlags & 0x41004L) != 0) {

                DBExtendFunc.setSelect(this.ivCenterP, dashboardItemVMCenterPSelectedGet);
        }
        if ((dirtyFlags & 0x41040L) != 0) {

                if (getBuildSdkInt() >= 11) {
                    this.ivGrids.setAlpha(dashboardItemVMGridEnableGetAlpha);
                }
                DBExtendFunc.setEnable(this.ivGrids, dashboardItemVMGridEnableGet);
        }
        // Visibility of ivGrids is set under its own bit 8 mask, independent of the alpha and
        // selected blocks around it.
        if ((dirtyFlags & 0x41100L) != 0) {

            this.ivGrids.setVisibility(dashboardItemVMGridVisibleGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41002L) != 0) {

                DBExtendFunc.setSelect(this.ivGrids, dashboardItemVMGridSelectedGet);
        }
        // Visibility of ivOritation depends only on fullscreenVisible, never on
        // fullscreenSelected.
        if ((dirtyFlags & 0x41008L) != 0) {

            this.ivOritation.setVisibility(dashboardItemVMFullscreenVisibleGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41010L) != 0) {

                DBExtendFunc.setSelect(this.ivOritation, dashboardItemVMFullscreenSelectedGet);
        }
        // ivRevert is shown or removed here, and its selected state is set in the next block.
        if ((dirtyFlags & 0x41200L) != 0) {

            this.ivRevert.setVisibility(dashboardItemVMRevertVisibleGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41400L) != 0) {

                DBExtendFunc.setSelect(this.ivRevert, dashboardItemVMRevertSelectedGet);
        }
        // The rotation value, possibly the 0.0 default for a null actor, is handed to the rotation
        // adapter, which sets tvRotate.
        if ((dirtyFlags & 0x44080L) != 0) {

            com.melberix.creativecenter.dbfunc.BindAdapters.bindRotate(this.tvRotate, actorRotation);
        }
        if ((dirtyFlags & 0x48080L) != 0) {

            com.melberix.creativecenter.dbfunc.BindAdapters.bindScale(this.tvScale, actorScale);
        }
        // X and Y share the bindTranset adapter but have separate masks (0x50080 and 0x60080), so
        // moving along one axis rewrites only that axis's text.
        if ((dirtyFlags & 0x50080L) != 0) {

            com.melberix.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranX, actorX);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            com.melberix.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranY, actorY);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the source id fixed in the constructor. Every case copies mSelf into a
        // local once, so a setSelf(null) racing with the click cannot clear it between the null
        // check and the call. When no self is set, the click is silently dropped.
        switch(sourceId) {
            // Id 1 comes from the run view and passes the clicked view to clickRun.
            case 1: {
                // localize variables for thread safety
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickRun(callbackArg_0);
                }
                break;
            }
            // Id 2 comes from ivOritation. It is the only case that calls its handler without
            // passing the clicked view.
            case 2: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickOritation();
                }
                break;
            }
            // Id 3 comes from ivGrids and calls clickGuides with the clicked view.
            case 3: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickGuides(callbackArg_0);
                }
                break;
            }
            // Id 4 comes from ivCenterP and calls clickCenterP with the clicked view.
            case 4: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickCenterP(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from ivUpload and calls clickUpload with the clicked view.
            case 5: {
                // localize variables for thread safety
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickUpload(callbackArg_0);
                }
                break;
            }
            // Id 6 comes from ivRevert and calls clickRevert with the clicked view.
            case 6: {
                // localize variables for thread safety
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickRevert(callbackArg_0);
                }
                break;
            }
            // Id 7 comes from the tvRotate text view and calls clickGuideRotate.
            case 7: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickGuideRotate(callbackArg_0);
                }
                break;
            }
            // Id 8 comes from tvScale and calls clickGuideScale.
            case 8: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickGuideScale(callbackArg_0);
                }
                break;
            }
            // Id 9 comes from tvTranX and calls clickGuideX.
            case 9: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickGuideX(callbackArg_0);
                }
                break;
            }
            // Id 10 comes from tvTranY and calls clickGuideY. Any id outside 1 to 10 matches no
            // case and does nothing.
            case 10: {
                // localize variables for thread safety
                // self
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {

                    self.clickGuideY(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both words start with all bits set, so the binding reports pending work from the moment the
     * fields are initialised. invalidateAll in the constructor then narrows this to the
     * full-rebind bit. The second word is checked by hasPendingBindings and cleared alongside the
     * first, and none of the setters or change handlers here add bits to it.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dashboardItemVM.centerPEnable
        flag 1 (0x2L): dashboardItemVM.gridSelected
        flag 2 (0x4L): dashboardItemVM.centerPSelected
        flag 3 (0x8L): dashboardItemVM.fullscreenVisible
        flag 4 (0x10L): dashboardItemVM.fullscreenSelected
        flag 5 (0x20L): dashboardItemVM.centerPVisible
        flag 6 (0x40L): dashboardItemVM.gridEnable
        flag 7 (0x80L): actor
        flag 8 (0x100L): dashboardItemVM.gridVisible
        flag 9 (0x200L): dashboardItemVM.revertVisible
        flag 10 (0x400L): dashboardItemVM.revertSelected
        flag 11 (0x800L): isPadMode
        flag 12 (0x1000L): dashboardItemVM
        flag 13 (0x2000L): self
        flag 14 (0x4000L): actor.rotation
        flag 15 (0x8000L): actor.scale
        flag 16 (0x10000L): actor.x
        flag 17 (0x20000L): actor.y
        flag 18 (0x40000L): full rebind
    flag mapping end*/
}
