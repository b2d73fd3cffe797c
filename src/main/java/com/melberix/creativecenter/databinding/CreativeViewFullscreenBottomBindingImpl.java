/*
 * Binds the fullscreen bottom toolbar layout to four inputs: a pad-mode Boolean, a
 * StageDashboardItemVM, an ActorVO, and a CmFullScreenBottomView that receives clicks. Setters and
 * change handlers only set bits in mDirtyFlags under a lock and request a rebind. executeBindings
 * then takes and clears those bits and updates only the views whose inputs changed. Pad mode
 * chooses every size, margin, padding and text size. The view model's observable Booleans drive
 * visibility, selection, enabled state and alpha, and the actor's x, y, scale and rotation feed
 * four text views. Ten click listeners with fixed ids all funnel into _internalCallbackOnClick.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.dbfunc.BindAdapters;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;

/**
 * Implementing the generated OnClickListener.Listener lets each listener object created in the
 * constructor call back into _internalCallbackOnClick with its own id. One method therefore
 * handles every button, and mSelf is read only when a click arrives.
 */
public class CreativeViewFullscreenBottomBindingImpl extends CreativeViewFullscreenBottomBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null because the layout pulls in no included layouts and lists no extra
     * id-only views. mapBindings therefore finds every view through its binding tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback55;
    /**
     * Each field holds one listener created in the constructor with an id from 1 to 10. The number
     * in a field name is not that id; for example, mCallback64 carries id 10 and is attached to
     * ivRevert.
     */
    private final android.view.View.OnClickListener mCallback56;
    private final android.view.View.OnClickListener mCallback64;
    private final android.view.View.OnClickListener mCallback59;
    private final android.view.View.OnClickListener mCallback62;
    private final android.view.View.OnClickListener mCallback63;
    private final android.view.View.OnClickListener mCallback57;
    private final android.view.View.OnClickListener mCallback60;
    private final android.view.View.OnClickListener mCallback58;
    private final android.view.View.OnClickListener mCallback61;

    /**
     * mapBindings walks the inflated root and fills an array of 12 slots, one per tagged view. The
     * private constructor then casts these into the typed view fields.
     */
    public CreativeViewFullscreenBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CreativeViewFullscreenBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 passed up is the number of observable registration slots, matching the
        // localFieldIds 0 to 10 used by updateRegistration and onFieldChange below. Adding another
        // registration slot would require raising this count.
        super(bindingComponent, root, 11
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags that marked these views for mapBindings; the views themselves were
        // already assigned from the bindings array by the super constructor.
        this.ivCenterP.setTag(null);
        this.ivGrids.setTag(null);
        this.ivOritation.setTag(null);
        this.ivRevert.setTag(null);
        this.ivUpload.setTag(null);
        this.llFunc.setTag(null);
        // Slot 0 is the root ConstraintLayout. It gets no public field, but its height is bound in
        // pad mode.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.run.setTag(null);
        this.tvRotate.setTag(null);
        this.tvScale.setTag(null);
        this.tvTranX.setTag(null);
        this.tvTranY.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback55 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        // These ids are what _internalCallbackOnClick switches on: 1 run, 2 ivOritation, 3
        // ivCenterP, 4 ivGrids, 5 tvRotate, 6 tvScale, 7 tvTranX, 8 tvTranY, 9 ivUpload, 10
        // ivRevert, matching how executeBindings attaches them.
        mCallback56 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback64 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 10);
        mCallback59 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback62 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 8);
        mCallback63 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 9);
        mCallback57 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback60 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 6);
        mCallback58 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback61 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 7);
        // Runs last so every view field and listener exists before the first bind. It leaves only
        // bit 0x40000 set, and that bit is part of every mask in executeBindings, so the first
        // pass computes and applies every value and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any bits already pending. Nothing is lost,
                // because bit 0x40000 alone makes every branch of executeBindings run.
                mDirtyFlags = 0x40000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Schedules executeBindings rather than running it here, so several changes in a row can
        // be handled by one bind pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads both flag words under the same lock the setters use. Any nonzero word means
        // executeBindings still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a variable by its BR id to the matching typed setter. A value of the wrong
        // type throws ClassCastException from the cast, while null is accepted by every setter.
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
            // An id this layout does not use is ignored and reported as false, so the caller can
            // tell the value was not applied.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the mode and sets bit 0x800. In executeBindings that bit matches only the pad-mode
     * mask 0x40800, so toggling it re-reads all dimensions but leaves visibility, selection and
     * actor text untouched.
     */
    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }
    public void setDashboardItemVM(@Nullable com.melberix.creativecenter.vm.StageDashboardItemVM DashboardItemVM) {
        // Only the reference is stored here. The new model's observable fields are registered, and
        // the old model's fields replaced in their slots, inside executeBindings, where bit 0x1000
        // makes every view-model branch run.
        this.mDashboardItemVM = DashboardItemVM;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.dashboardItemVM);
        super.requestRebind();
    }
    public void setSelf(@Nullable com.melberix.creativecenter.customview.CmFullScreenBottomView Self) {
        // Bit 0x2000 appears in no mask in executeBindings, because click handlers read mSelf when
        // a click arrives. A new self takes effect at the next click without rebinding any view.
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }
    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        // Unlike the view model, the actor itself is observed in slot 7, so its property
        // notifications reach onChangeActor. Passing null removes the registration on the previous
        // actor.
        updateRegistration(7, Actor);
        this.mActor = Actor;
        synchronized(this) {
            // Bit 0x80 is in all four actor masks, so a new actor causes x, y, scale and rotation
            // to be re-read.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 to 6 and 8 to 10 are the view
        // model's ObservableFields, and 7 is the actor. The cast for each slot must match the
        // object registered there.
        switch (localFieldId) {
            case 0 :
                return onChangeDashboardItemVMCenterPEnable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDashboardItemVMCenterPSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeDashboardItemVMGridSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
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
        // An unknown slot returns false, which tells the base class that nothing needs rebinding.
        return false;
    }
    /**
     * An ObservableField reports set() with the BR._all id, so only that id is handled. It sets
     * bit 0x1, which executeBindings tests with mask 0x41001 to redo ivCenterP's alpha and enabled
     * state.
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
     * Sets bit 0x2, tested with mask 0x41002 to redo ivCenterP's selected state.
     */
    private boolean onChangeDashboardItemVMCenterPSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMCenterPSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4, which mask 0x41004 uses to update ivGrids' selected state.
     */
    private boolean onChangeDashboardItemVMGridSelected(androidx.databinding.ObservableField<java.lang.Boolean> DashboardItemVMGridSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8; mask 0x41008 applies this value to ivOritation's visibility.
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
     * Sets bit 0x10; mask 0x41010 applies it to ivOritation's selected state.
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
     * Sets bit 0x20; mask 0x41020 applies it to ivCenterP's visibility.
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
     * Sets bit 0x40; mask 0x41040 applies it to both ivGrids' alpha and its enabled state.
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
     * A whole-object change (BR._all) sets 0x80, which matches all four actor masks. Each named
     * property sets only its own bit: a rotation change, for example, sets 0x4000, so only
     * tvRotate is rebound through mask 0x44080.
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
        // Notifications for any other actor property return false and cause no rebind.
        return false;
    }
    /**
     * Sets bit 0x100; mask 0x41100 applies it to ivGrids' visibility. This field uses slot 8
     * because slot 7 belongs to the actor.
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
     * Sets bit 0x200; mask 0x41200 applies it to ivRevert's visibility.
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
     * Sets bit 0x400; mask 0x41400 applies it to ivRevert's selected state.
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
     * Every mask below includes 0x40000, the bit invalidateAll sets, so a full invalidation runs
     * each branch. Otherwise a branch runs only when one of its own input bits is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives while this pass runs
        // then sets fresh bits for a later pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one set of inputs.
        java.lang.Boolean isPadMode = mIsPadMode;
        com.melberix.creativecenter.vm.StageDashboardItemVM dashboardItemVM = mDashboardItemVM;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        // Each value is computed and written under the same mask, so a skipped computation never
        // writes its default. The 0.0 actor values reach a view only when actor is null.
        float tvTranYPadding = 0;
        float ivOritationMarginEnd = 0;
        float llFuncHeight = 0;
        float tvTranXPadding = 0;
        float mboundView0Height = 0;
        float ivUploadMarginEnd = 0;
        float ivCenterPPadding = 0;
        float ivCenterPSize = 0;
        float tvTranXMarginStart = 0;
        float ivOritationSize = 0;
        float tvTranXTextSize = 0;
        float ivGridsPadding = 0;
        float ivGridsMarginEnd = 0;
        float ivRevertPadding = 0;
        float tvTranYTextSize = 0;
        float tvTranYMarginStart = 0;
        float tvScalePadding = 0;
        float tvScaleMarginStart = 0;
        float runMarginStart = 0;
        float ivCenterPMarginStart = 0;
        float ivGridsSize = 0;
        float runPadding = 0;
        float tvScaleTextSize = 0;
        float tvRotatePadding = 0;
        float ivUploadPadding = 0;
        float ivRevertMarginEnd = 0;
        float ivOritationPadding = 0;
        float ivRevertSize = 0;
        float ivUploadSize = 0;
        float llFuncMargin = 0;
        float runSize = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMCenterPEnable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMCenterPSelected = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMGridSelected = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMFullscreenVisible = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMFullscreenSelected = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMCenterPVisible = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMGridEnable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMGridVisible = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMRevertVisible = null;
        androidx.databinding.ObservableField<java.lang.Boolean> dashboardItemVMRevertSelected = null;
        boolean dashboardItemVMCenterPEnableBox0Unbox = false;
        float dashboardItemVMCenterPEnableAlpha = 0;
        boolean dashboardItemVMCenterPSelectedBox0Unbox = false;
        boolean dashboardItemVMGridSelectedBox0Unbox = false;
        int dashboardItemVMFullscreenVisibleVISIBLEViewGONE = 0;
        boolean dashboardItemVMFullscreenSelectedBox0Unbox = false;
        int dashboardItemVMCenterPVisibleVISIBLEViewGONE = 0;
        boolean dashboardItemVMGridEnableBox0Unbox = false;
        float dashboardItemVMGridEnableAlpha = 0;
        int dashboardItemVMGridVisibleVISIBLEViewGONE = 0;
        int dashboardItemVMRevertVisibleVISIBLEViewGONE = 0;
        boolean dashboardItemVMRevertSelectedBox0Unbox = false;
        double actorXBase = 0.0;
        double actorYBase = 0.0;
        double actorScaleBase = 0.0;
        double actorRotationBase = 0.0;

        // Runs on a pad-mode change or a full invalidation. ViewDataBinding.safeUnbox turns a null
        // isPadMode into false, so null gets the non-pad resources.
        if ((dirtyFlags & 0x40800L) != 0) {

                // read isPadMode
                boolean isPadModeUnbox = ViewDataBinding.safeUnbox(isPadMode);

            if((dirtyFlags & 0x40800L) != 0) {
                // The bits ORed here only mark, in the local copy, which side of the pad-mode
                // choice was taken; they are never stored back into mDirtyFlags.
                if(isPadModeUnbox) {
                        dirtyFlags |= 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L | 0x40000000L
                                | 0x400000000L | 0x1000000000L | 0x4000000000L | 0x10000000000L | 0x40000000000L
                                | 0x100000000000L | 0x400000000000L | 0x1000000000000L | 0x4000000000000L
                                | 0x10000000000000L | 0x40000000000000L | 0x100000000000000L | 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L | 0x20000000L
                                | 0x200000000L | 0x800000000L | 0x2000000000L | 0x8000000000L | 0x20000000000L
                                | 0x80000000000L | 0x200000000000L | 0x800000000000L | 0x2000000000000L
                                | 0x8000000000000L | 0x20000000000000L | 0x80000000000000L | 0x200000000000000L
                                | 0x8000000000000000L;
                }
            }

                // sizes, margins and paddings depend on pad mode
                tvTranXPadding = this.tvTranX.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_9dp : R.dimen.creative_dimen_4dp);
                // Every dimension pairs two resources. For example, with pad mode on, ivCenterP's
                // start margin comes from creative_dimen_28dp, and otherwise from
                // creative_dimen_20dp. getDimension returns the value already converted to pixels
                // for the current display.
                ivCenterPMarginStart = this.ivCenterP.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_28dp : R.dimen.creative_dimen_20dp);
                ivUploadMarginEnd = this.ivUpload.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
                ivCenterPPadding = this.ivCenterP.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                // The root height is chosen here and applied to mboundView0 in the same pad-mode
                // write block.
                mboundView0Height = this.mboundView0.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_80dp : R.dimen.creative_dimen_74dp);
                llFuncHeight = this.llFunc.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_40dp : R.dimen.creative_dimen_30dp);
                runSize = this.run.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                ivOritationMarginEnd = this.ivOritation.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_94dp : R.dimen.creative_dimen_72dp);
                ivRevertSize = this.ivRevert.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                // Icon sizes are passed to both the width and height helpers below, so each icon
                // gets equal sides.
                ivCenterPSize = this.ivCenterP.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                tvTranYPadding = this.tvTranY.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_9dp : R.dimen.creative_dimen_4dp);
                runPadding = this.run.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                tvTranYTextSize = this.tvTranY.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_18dp : R.dimen.creative_dimen_14dp);
                tvTranYMarginStart = this.tvTranY.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_8dp : R.dimen.creative_dimen_6dp);
                tvScaleTextSize = this.tvScale.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_18dp : R.dimen.creative_dimen_14dp);
                ivUploadPadding = this.ivUpload.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                // One margin value is used for both the start and end margin of llFunc.
                llFuncMargin = this.llFunc.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_18dp : R.dimen.creative_dimen_10dp);
                tvTranXMarginStart = this.tvTranX.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_8dp : R.dimen.creative_dimen_6dp);
                tvRotatePadding = this.tvRotate.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_9dp : R.dimen.creative_dimen_4dp);
                ivGridsSize = this.ivGrids.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                ivRevertMarginEnd = this.ivRevert.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
                ivOritationSize = this.ivOritation.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                ivUploadSize = this.ivUpload.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                tvTranXTextSize = this.tvTranX.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_18dp : R.dimen.creative_dimen_14dp);
                tvScalePadding = this.tvScale.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_9dp : R.dimen.creative_dimen_4dp);
                ivGridsPadding = this.ivGrids.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                ivGridsMarginEnd = this.ivGrids.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
                ivOritationPadding = this.ivOritation.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                tvScaleMarginStart = this.tvScale.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_8dp : R.dimen.creative_dimen_6dp);
                ivRevertPadding = this.ivRevert.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                runMarginStart = this.run.getResources().getDimension(isPadModeUnbox ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
        }
        // Outer mask 0x4177f combines bits 0 to 6 and 8 to 10 with the view-model bit 0x1000 and
        // 0x40000. Replacing the view model sets 0x1000, which matches every inner mask, so all
        // ten fields are re-read and re-registered.
        if ((dirtyFlags & 0x4177fL) != 0) {

            if((dirtyFlags & 0x41001L) != 0) {

                    // With a null view model the field stays null and safeUnbox yields false, so
                    // ivCenterP ends up at alpha 0.3 and is passed false for enabled.
                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.centerPEnable
                        dashboardItemVMCenterPEnable = dashboardItemVM.getCenterPEnable();
                    }
                    // Registers slot 0 on the current field, replacing whatever was registered in
                    // that slot before, so later set() calls on it reach
                    // onChangeDashboardItemVMCenterPEnable.
                    updateRegistration(0, dashboardItemVMCenterPEnable);

                    // read DashboardItemVM.centerPEnable.get()
                    dashboardItemVMCenterPEnableBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMCenterPEnable != null ? dashboardItemVMCenterPEnable.get() : null);
                    // A false or null value gives alpha 0.3 and true gives 1.0. This alpha and the
                    // Boolean are applied together under mask 0x41001.
                    dashboardItemVMCenterPEnableAlpha = !dashboardItemVMCenterPEnableBox0Unbox ? 0.3f : 1.0f;
            }
            if((dirtyFlags & 0x41002L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.centerPSelected
                        dashboardItemVMCenterPSelected = dashboardItemVM.getCenterPSelected();
                    }
                    // Slot 1; the unboxed value is later passed to DBExtendFunc.setSelect for
                    // ivCenterP.
                    updateRegistration(1, dashboardItemVMCenterPSelected);

                    // read DashboardItemVM.centerPSelected.get()
                    dashboardItemVMCenterPSelectedBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMCenterPSelected != null ? dashboardItemVMCenterPSelected.get() : null);
            }
            if((dirtyFlags & 0x41004L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.gridSelected
                        dashboardItemVMGridSelected = dashboardItemVM.getGridSelected();
                    }
                    // Slot 2; its value is later passed to DBExtendFunc.setSelect for ivGrids.
                    updateRegistration(2, dashboardItemVMGridSelected);

                    // read DashboardItemVM.gridSelected.get()
                    dashboardItemVMGridSelectedBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMGridSelected != null ? dashboardItemVMGridSelected.get() : null);
            }
            if((dirtyFlags & 0x41008L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.fullscreenVisible
                        dashboardItemVMFullscreenVisible = dashboardItemVM.getFullscreenVisible();
                    }
                    // Slot 3. A false or null value gives View.GONE, so ivOritation then takes no
                    // layout space.
                    updateRegistration(3, dashboardItemVMFullscreenVisible);

                    // read DashboardItemVM.fullscreenVisible.get() ? View.VISIBLE : View.GONE
                    dashboardItemVMFullscreenVisibleVISIBLEViewGONE = !ViewDataBinding.safeUnbox(dashboardItemVMFullscreenVisible != null ? dashboardItemVMFullscreenVisible.get() : null) ? View.GONE : View.VISIBLE;
            }
            if((dirtyFlags & 0x41010L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.fullscreenSelected
                        dashboardItemVMFullscreenSelected = dashboardItemVM.getFullscreenSelected();
                    }
                    // Slot 4; its value is later passed to DBExtendFunc.setSelect for ivOritation.
                    updateRegistration(4, dashboardItemVMFullscreenSelected);

                    // read DashboardItemVM.fullscreenSelected.get()
                    dashboardItemVMFullscreenSelectedBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMFullscreenSelected != null ? dashboardItemVMFullscreenSelected.get() : null);
            }
            if((dirtyFlags & 0x41020L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.centerPVisible
                        dashboardItemVMCenterPVisible = dashboardItemVM.getCenterPVisible();
                    }
                    updateRegistration(5, dashboardItemVMCenterPVisible);

                    // read DashboardItemVM.centerPVisible.get()
                    boolean dashboardItemVMCenterPVisibleBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMCenterPVisible != null ? dashboardItemVMCenterPVisible.get() : null);

                // As in the pad-mode branch, these bits only mark, in the local copy, which result
                // was taken.
                if((dirtyFlags & 0x41020L) != 0) {
                    if(dashboardItemVMCenterPVisibleBox0Unbox) {
                            dirtyFlags |= 0x4000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000000L;
                    }
                }
                    // True gives View.VISIBLE, and false or null gives View.GONE; the result is
                    // written to ivCenterP under mask 0x41020.
                    dashboardItemVMCenterPVisibleVISIBLEViewGONE = !dashboardItemVMCenterPVisibleBox0Unbox ? View.GONE : View.VISIBLE;
            }
            if((dirtyFlags & 0x41040L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.gridEnable
                        dashboardItemVMGridEnable = dashboardItemVM.getGridEnable();
                    }
                    // Slot 6. gridEnable supplies both ivGrids' alpha (0.3 or 1.0) and its enabled
                    // state.
                    updateRegistration(6, dashboardItemVMGridEnable);

                    // read DashboardItemVM.gridEnable.get()
                    dashboardItemVMGridEnableBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMGridEnable != null ? dashboardItemVMGridEnable.get() : null);
                    dashboardItemVMGridEnableAlpha = !dashboardItemVMGridEnableBox0Unbox ? 0.3f : 1.0f;
            }
            if((dirtyFlags & 0x41100L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.gridVisible
                        dashboardItemVMGridVisible = dashboardItemVM.getGridVisible();
                    }
                    // Slot 8 rather than 7, since slot 7 holds the actor registered in setActor.
                    updateRegistration(8, dashboardItemVMGridVisible);

                    // read DashboardItemVM.gridVisible.get()
                    boolean dashboardItemVMGridVisibleBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMGridVisible != null ? dashboardItemVMGridVisible.get() : null);

                if((dirtyFlags & 0x41100L) != 0) {
                    if(dashboardItemVMGridVisibleBox0Unbox) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                    // The result is applied to ivGrids' visibility under mask 0x41100.
                    dashboardItemVMGridVisibleVISIBLEViewGONE = !dashboardItemVMGridVisibleBox0Unbox ? View.GONE : View.VISIBLE;
            }
            if((dirtyFlags & 0x41200L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.revertVisible
                        dashboardItemVMRevertVisible = dashboardItemVM.getRevertVisible();
                    }
                    // Slot 9; the visibility result goes to ivRevert.
                    updateRegistration(9, dashboardItemVMRevertVisible);

                    // read DashboardItemVM.revertVisible.get()
                    boolean dashboardItemVMRevertVisibleBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMRevertVisible != null ? dashboardItemVMRevertVisible.get() : null);

                if((dirtyFlags & 0x41200L) != 0) {
                    if(dashboardItemVMRevertVisibleBox0Unbox) {
                            dirtyFlags |= 0x1000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000000L;
                    }
                }
                    dashboardItemVMRevertVisibleVISIBLEViewGONE = !dashboardItemVMRevertVisibleBox0Unbox ? View.GONE : View.VISIBLE;
            }
            if((dirtyFlags & 0x41400L) != 0) {

                    if (dashboardItemVM != null) {
                        // read DashboardItemVM.revertSelected
                        dashboardItemVMRevertSelected = dashboardItemVM.getRevertSelected();
                    }
                    // Slot 10, the last of the 11 slots declared to the super constructor.
                    updateRegistration(10, dashboardItemVMRevertSelected);

                    // read DashboardItemVM.revertSelected.get()
                    dashboardItemVMRevertSelectedBox0Unbox = ViewDataBinding.safeUnbox(dashboardItemVMRevertSelected != null ? dashboardItemVMRevertSelected.get() : null);
            }
        }
        // Mask 0x7c080 is the union of the four actor masks, each of which pairs 0x40000 and 0x80
        // with one property bit from 0x4000 to 0x20000.
        if ((dirtyFlags & 0x7c080L) != 0) {

                // Worked case: actor.x changes, so onChangeActor sets 0x10000, and only this read
                // and the tvTranX write pass their 0x50080 test. With a null actor the value stays
                // 0.0, and that 0.0 is still passed to the adapter.
                if ((dirtyFlags & 0x50080L) != 0 && actor != null) {
                    // read Actor.x
                    actorXBase = actor.getX();
                }
                if ((dirtyFlags & 0x60080L) != 0 && actor != null) {
                    // read Actor.y
                    actorYBase = actor.getY();
                }
                // Scale depends on bit 0x8000 and is shown in tvScale.
                if ((dirtyFlags & 0x48080L) != 0 && actor != null) {
                    // read Actor.scale
                    actorScaleBase = actor.getScale();
                }
                // Rotation depends on bit 0x4000 and is shown in tvRotate.
                if ((dirtyFlags & 0x44080L) != 0 && actor != null) {
                    // read Actor.rotation
                    actorRotationBase = actor.getRotation();
                }
        }

        if ((dirtyFlags & 0x41001L) != 0) {

                // View.setAlpha exists only from API level 11, hence the guard on the build SDK.
                if(ViewDataBinding.getBuildSdkInt() >= 11) {
                    this.ivCenterP.setAlpha(dashboardItemVMCenterPEnableAlpha);
                }
                // The enabled state uses the same Boolean that chose the alpha, so both always
                // come from one read.
                DBExtendFunc.setEnable(this.ivCenterP, dashboardItemVMCenterPEnableBox0Unbox);
        }
        // Only a full invalidation carries bit 0x40000, so listeners are attached on the first
        // pass and after invalidateAll, not on ordinary changes. The listener objects are final
        // and never replaced.
        if ((dirtyFlags & 0x40000L) != 0) {
            this.ivCenterP.setOnClickListener(mCallback57);
            this.ivGrids.setOnClickListener(mCallback58);
            this.ivOritation.setOnClickListener(mCallback56);
            this.ivRevert.setOnClickListener(mCallback64);
            this.ivUpload.setOnClickListener(mCallback63);
            this.run.setOnClickListener(mCallback55);
            this.tvRotate.setOnClickListener(mCallback59);
            this.tvScale.setOnClickListener(mCallback60);
            this.tvTranX.setOnClickListener(mCallback61);
            this.tvTranY.setOnClickListener(mCallback62);
        }
        if ((dirtyFlags & 0x41020L) != 0) {
            this.ivCenterP.setVisibility(dashboardItemVMCenterPVisibleVISIBLEViewGONE);
        }
        // All pad-dependent values are applied together, each view getting the size, margin,
        // padding or text size chosen above from the same isPadMode read.
        if ((dirtyFlags & 0x40800L) != 0) {
            // The DBExtendFunc helpers receive pixel values from getDimension. ivCenterPSize is
            // passed to both the height helper and the width helper.
            DBExtendFunc.setLayoutHeight(this.ivCenterP, ivCenterPSize);
            DBExtendFunc.setLayoutMarginStart(this.ivCenterP, ivCenterPMarginStart);
            DBExtendFunc.setLayoutWitdh(this.ivCenterP, ivCenterPSize);
            DBExtendFunc.setViewPadding(this.ivCenterP, ivCenterPPadding);
            DBExtendFunc.setLayoutHeight(this.ivGrids, ivGridsSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivGrids, ivGridsMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivGrids, ivGridsSize);
            DBExtendFunc.setViewPadding(this.ivGrids, ivGridsPadding);
            DBExtendFunc.setLayoutHeight(this.ivOritation, ivOritationSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivOritation, ivOritationMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivOritation, ivOritationSize);
            DBExtendFunc.setViewPadding(this.ivOritation, ivOritationPadding);
            DBExtendFunc.setLayoutHeight(this.ivRevert, ivRevertSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivRevert, ivRevertMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivRevert, ivRevertSize);
            DBExtendFunc.setViewPadding(this.ivRevert, ivRevertPadding);
            DBExtendFunc.setLayoutHeight(this.ivUpload, ivUploadSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivUpload, ivUploadMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivUpload, ivUploadSize);
            DBExtendFunc.setViewPadding(this.ivUpload, ivUploadPadding);
            DBExtendFunc.setLayoutHeight(this.llFunc, llFuncHeight);
            // llFuncMargin is passed to both the end and start margin helpers.
            DBExtendFunc.setLayoutMarginEnd(this.llFunc, llFuncMargin);
            DBExtendFunc.setLayoutMarginStart(this.llFunc, llFuncMargin);
            // This height is the only binding applied to mboundView0.
            DBExtendFunc.setLayoutHeight(this.mboundView0, mboundView0Height);
            DBExtendFunc.setLayoutHeight(this.run, runSize);
            DBExtendFunc.setLayoutMarginStart(this.run, runMarginStart);
            DBExtendFunc.setLayoutWitdh(this.run, runSize);
            DBExtendFunc.setViewPadding(this.run, runPadding);
            // tvRotate gets only padding, while tvScale, tvTranX and tvTranY also get a start
            // margin and a text size.
            DBExtendFunc.setViewPadding(this.tvRotate, tvRotatePadding);
            DBExtendFunc.setLayoutMarginStart(this.tvScale, tvScaleMarginStart);
            DBExtendFunc.setViewPadding(this.tvScale, tvScalePadding);
            DBExtendFunc.setTextSize(this.tvScale, tvScaleTextSize);
            DBExtendFunc.setLayoutMarginStart(this.tvTranX, tvTranXMarginStart);
            DBExtendFunc.setViewPadding(this.tvTranX, tvTranXPadding);
            DBExtendFunc.setTextSize(this.tvTranX, tvTranXTextSize);
            DBExtendFunc.setLayoutMarginStart(this.tvTranY, tvTranYMarginStart);
            DBExtendFunc.setViewPadding(this.tvTranY, tvTranYPadding);
            DBExtendFunc.setTextSize(this.tvTranY, tvTranYTextSize);
        }
        // ivCenterP gets alpha, enabled state, visibility, selection and pad-mode layout, each
        // under its own mask, so one changing field touches only its own attributes.
        if ((dirtyFlags & 0x41002L) != 0) {
            DBExtendFunc.setSelect(this.ivCenterP, dashboardItemVMCenterPSelectedBox0Unbox);
        }
        if ((dirtyFlags & 0x41040L) != 0) {

                if(ViewDataBinding.getBuildSdkInt() >= 11) {
                    this.ivGrids.setAlpha(dashboardItemVMGridEnableAlpha);
                }
                DBExtendFunc.setEnable(this.ivGrids, dashboardItemVMGridEnableBox0Unbox);
        }
        if ((dirtyFlags & 0x41100L) != 0) {
            this.ivGrids.setVisibility(dashboardItemVMGridVisibleVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41004L) != 0) {
            DBExtendFunc.setSelect(this.ivGrids, dashboardItemVMGridSelectedBox0Unbox);
        }
        // ivOritation's visibility and selection both come from the view model's fullscreen
        // fields.
        if ((dirtyFlags & 0x41008L) != 0) {
            this.ivOritation.setVisibility(dashboardItemVMFullscreenVisibleVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41010L) != 0) {
            DBExtendFunc.setSelect(this.ivOritation, dashboardItemVMFullscreenSelectedBox0Unbox);
        }
        if ((dirtyFlags & 0x41200L) != 0) {
            this.ivRevert.setVisibility(dashboardItemVMRevertVisibleVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41400L) != 0) {
            DBExtendFunc.setSelect(this.ivRevert, dashboardItemVMRevertSelectedBox0Unbox);
        }
        // Each actor value goes to its text view through BindAdapters. x and y share bindTranset
        // and differ only in the target view.
        if ((dirtyFlags & 0x44080L) != 0) {
            BindAdapters.bindRotate(this.tvRotate, actorRotationBase);
        }
        if ((dirtyFlags & 0x48080L) != 0) {
            BindAdapters.bindScale(this.tvScale, actorScaleBase);
        }
        if ((dirtyFlags & 0x50080L) != 0) {
            BindAdapters.bindTranset(this.tvTranX, actorXBase);
        }
        if ((dirtyFlags & 0x60080L) != 0) {
            BindAdapters.bindTranset(this.tvTranY, actorYBase);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id fixed in the constructor. An id outside 1 to 10 matches no case, and
        // the click is dropped.
        switch(sourceId) {
            case 1: {
                boolean selfJavaLangObjectNull = false;
                // mSelf is read at click time, so the current self is used even if it was replaced
                // after binding. While it is null, the click does nothing.
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // The clicked view, here run, is passed through to the handler.
                    self.clickRun(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 2: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Unlike the other cases, clickOritation takes no argument, so the clicked
                    // view is not passed.
                    self.clickOritation();
                }
                break;
            }
            case 3: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Id 3 comes from ivCenterP.
                    self.clickCenterP(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 4: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Id 4 comes from ivGrids and calls clickGuides.
                    self.clickGuides(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 5: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Ids 5 to 8 come from the four value text views (rotate, scale, x and y),
                    // each calling its own clickGuide method with the tapped view.
                    self.clickGuideRotate(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 6: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    self.clickGuideScale(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 7: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    self.clickGuideX(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 8: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    self.clickGuideY(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 9: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Id 9 comes from ivUpload.
                    self.clickUpload(((android.view.View)(callbackArg_0)));
                }
                break;
            }
            case 10: {
                boolean selfJavaLangObjectNull = false;
                com.melberix.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {




                    // Id 10 comes from ivRevert, through mCallback64.
                    self.clickRevert(((android.view.View)(callbackArg_0)));
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both words start with every bit set, but invalidateAll in the constructor overwrites them
     * with 0x40000 and 0 before any bind. mDirtyFlags_1 is read by hasPendingBindings and cleared
     * in executeBindings.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dashboardItemVM.centerPEnable
        flag 1 (0x2L): dashboardItemVM.centerPSelected
        flag 2 (0x4L): dashboardItemVM.gridSelected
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
        flag 18 (0x40000L): null
    flag mapping end*/
}
