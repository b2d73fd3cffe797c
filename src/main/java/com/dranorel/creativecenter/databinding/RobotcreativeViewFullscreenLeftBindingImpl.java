/*
 * Binds a tool-panel layout to four variables and keeps its views in step with them. The four
 * variables are a pad-mode Boolean, a StageDashboardItemVM, an ActorVO and a
 * CmFullScreenBottomView. Pad mode picks the sizes, paddings, margins and text sizes of every
 * view. Ten ObservableField<Boolean> members of the view model set the visibility, selection,
 * enabled state and alpha of four image buttons. The actor's x, y, scale and rotation go to four
 * text views. Setters and observable change handlers OR bits into mDirtyFlags under this object's
 * monitor and ask for a rebind. executeBindings then takes and clears those bits, recomputes only
 * the values whose masks match, and pushes them to views through DBExtendFunc and BindAdapters.
 * Ten click listeners feed _internalCallbackOnClick, which forwards each click to a matching
 * method on the bound CmFullScreenBottomView.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.dbfunc.BindAdapters;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;
import com.dranorel.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;

/**
 * The Listener interface lets each OnClickListener built in the constructor call back into
 * _internalCallbackOnClick with its own source id, so one method handles the clicks of all ten
 * clickable views.
 */
public class RobotcreativeViewFullscreenLeftBindingImpl extends RobotcreativeViewFullscreenLeftBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // A null include table tells mapBindings there are no included sub-layouts to resolve
        // while it walks the view tree.
        sIncludes = null;
        // Only R.id.line is mapped by id. It lands at index 13, after every view that carries
        // expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each callback field holds one click listener fixed for the binding's lifetime. The number in
     * a field's name differs from the source id it carries (mCallback15 carries id 3), so pair
     * fields and ids by reading the constructor assignments, not the names.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks root and fills a 14-slot array: slots 0 to 12 hold the views found through
     * their layout tags, and slot 13 holds the view found by id through sViewsWithIds.
     */
    public RobotcreativeViewFullscreenLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the array that mapBindings filled, hands the typed views to the base class, then
     * builds the click listeners and requests the first full binding.
     */
    private RobotcreativeViewFullscreenLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observable slots this binding uses, matching local field ids 0
        // to 10 in the updateRegistration calls and in the switch of onFieldChange.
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
        // Clearing the tags that mapBindings used to locate each view leaves the views' tag slot
        // free once lookup is done.
        this.ivCenterP.setTag(null);
        this.ivGrids.setTag(null);
        this.ivOritation.setTag(null);
        this.ivRevert.setTag(null);
        this.ivUpload.setTag(null);
        this.leftToolsFramelayout.setTag(null);
        this.llFunc.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.run.setTag(null);
        this.tvRotate.setTag(null);
        this.tvScale.setTag(null);
        this.tvTranX.setTag(null);
        this.tvTranY.setTag(null);
        // Links this binding to its root view so the binding can later be fetched back from that
        // view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        // Source ids 1 to 10 are the cases of _internalCallbackOnClick. Which view gets which
        // listener is decided in executeBindings: for example, run gets mCallback13 with id 1,
        // which ends in clickRun.
        mCallback16 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback13 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback19 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback17 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback21 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 9);
        mCallback20 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 8);
        mCallback22 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 10);
        mCallback18 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 6);
        // Runs after every listener field is assigned, so the first binding pass evaluates every
        // expression and attaches all ten listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same monitor as the setters, the change handlers and executeBindings, so flag
        // updates coming from different threads do not interleave.
        synchronized(this) {
                mDirtyFlags = 0x40000L;
                mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        boolean variableSet = true;
        if (BR.isPadMode == variableId) {
            setIsPadMode((java.lang.Boolean) variable);
        }
        else if (BR.dashboardItemVM == variableId) {
            setDashboardItemVM((com.dranorel.creativecenter.vm.StageDashboardItemVM) variable);
        }
        else if (BR.self == variableId) {
            setSelf((com.dranorel.creativecenter.customview.CmFullScreenBottomView) variable);
        }
        else if (BR.actor == variableId) {
            setActor((com.dranorel.creativestore.bean.ActorVO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }
    @Override
    public void setDashboardItemVM(@Nullable com.dranorel.creativecenter.vm.StageDashboardItemVM DashboardItemVM) {
        this.mDashboardItemVM = DashboardItemVM;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.dashboardItemVM);
        super.requestRebind();
    }
    @Override
    public void setSelf(@Nullable com.dranorel.creativecenter.customview.CmFullScreenBottomView Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }
    /**
     * updateRegistration(7, Actor) runs before the field is stored. It detaches the listener from
     * the previous actor and attaches one to the new actor, so the new actor's property changes
     * reach onChangeActor. Flag 7 (0x80) is in all four actor masks, so all four text views are
     * rebound.
     */
    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        updateRegistration(7, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }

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
        return false;
    }
    /**
     * An ObservableField reports a new value with fieldId BR._all, so only that id sets a bit.
     * Here bit 0x1 drives the alpha and enabled state of ivCenterP through mask 0x41001.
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
     * Bit 0x2 feeds mask 0x41002, which reapplies only the selected state of ivGrids.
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
     * Bit 0x4 feeds mask 0x41004, which reapplies only the selected state of ivCenterP.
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
     * Bit 0x8 feeds mask 0x41008, which switches ivOritation between VISIBLE and GONE.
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
     * Bit 0x10 feeds mask 0x41010, which reapplies only the selected state of ivOritation.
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
     * Bit 0x20 feeds mask 0x41020, which switches ivCenterP between VISIBLE and GONE.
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
     * Bit 0x40 feeds mask 0x41040, which updates both the alpha and the enabled state of ivGrids.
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
     * A whole-object change (BR._all) sets 0x80 and rereads all four values. A single property id
     * sets only its own bit: BR.x sets 0x10000, which matches mask 0x50080 alone, so only tvTranX
     * is rebound. Any other property id returns false and triggers no rebind.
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
     * Bit 0x100 feeds mask 0x41100, which switches ivGrids between VISIBLE and GONE. This field is
     * registered in slot 8 because slot 7 already belongs to the actor.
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
     * Bit 0x200 feeds mask 0x41200, which switches ivRevert between VISIBLE and GONE.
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
     * Bit 0x400 feeds mask 0x41400, which reapplies only the selected state of ivRevert.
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

    @Override
    protected void executeBindings() {
        // Works from a copy of the flags that is taken and cleared under the lock. A change
        // arriving while views are being updated sets fresh bits and asks for another pass,
        // instead of being wiped by a clear made at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // The three variables are read into locals once, so the whole pass works from one set of
        // values even if a setter runs meanwhile.
        java.lang.Boolean isPadMode = mIsPadMode;
        com.dranorel.creativecenter.vm.StageDashboardItemVM dashboardItemVM = mDashboardItemVM;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        // Each value below is computed and later applied under the same mask. These zero defaults
        // therefore reach a view only in the actor case, where a null actor leaves its doubles
        // untouched.
        float runSize = 0f;
        float runPadding = 0f;
        float leftToolsWidth = 0f;
        float centerPSize = 0f;
        float centerPPadding = 0f;
        float gridsSize = 0f;
        float gridsPadding = 0f;
        float oritationSize = 0f;
        float oritationPadding = 0f;
        float revertSize = 0f;
        float revertPadding = 0f;
        float uploadSize = 0f;
        float uploadPadding = 0f;
        float funcHeight = 0f;
        float funcMarginBottom = 0f;
        float funcPadding = 0f;
        float rotateHeight = 0f;
        float rotateWidth = 0f;
        float rotatePadding = 0f;
        float rotateTextSize = 0f;
        float scaleHeight = 0f;
        float scaleMarginStart = 0f;
        float scaleWidth = 0f;
        float scalePadding = 0f;
        float scaleTextSize = 0f;
        float tranXHeight = 0f;
        float tranXMarginStart = 0f;
        float tranXWidth = 0f;
        float tranXPadding = 0f;
        float tranXTextSize = 0f;
        float tranYHeight = 0f;
        float tranYMarginStart = 0f;
        float tranYWidth = 0f;
        float tranYPadding = 0f;
        float tranYTextSize = 0f;
        boolean centerPEnable = false;
        float centerPAlpha = 0f;
        boolean gridSelected = false;
        boolean centerPSelected = false;
        int fullscreenVisibleVISIBLEViewGONE = 0;
        boolean fullscreenSelected = false;
        int centerPVisibleVISIBLEViewGONE = 0;
        boolean gridEnable = false;
        float gridsAlpha = 0f;
        int gridVisibleVISIBLEViewGONE = 0;
        int revertVisibleVISIBLEViewGONE = 0;
        boolean revertSelected = false;
        // With a null actor these stay 0.0 and are still passed to BindAdapters, so the four text
        // views are bound with zero.
        double actorX = 0.0;
        double actorY = 0.0;
        double actorScale = 0.0;
        double actorRotation = 0.0;

        // Runs on the initial pass or when isPadMode changes. safeUnbox turns a null Boolean into
        // false, so an unset pad mode selects the smaller non-pad dimensions.
        if ((dirtyFlags & 0x40800L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isPadMode)
                boolean padMode = ViewDataBinding.safeUnbox(isPadMode);
                // Bits above flag 18 record which side of each pad or non-pad choice was taken.
                // They exist only in this local copy and vanish when the method returns.
                if((dirtyFlags & 0x40800L) != 0) {
                    if(padMode) {
                            dirtyFlags |= 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x40000000L | 0x100000000L
                                    | 0x400000000L | 0x1000000000L | 0x4000000000L | 0x10000000000L | 0x40000000000L
                                    | 0x100000000000L | 0x400000000000L | 0x1000000000000L | 0x4000000000000L
                                    | 0x10000000000000L | 0x40000000000000L | 0x100000000000000L;
                            dirtyFlags |= 0x1000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x20000000L | 0x80000000L
                                    | 0x200000000L | 0x800000000L | 0x2000000000L | 0x8000000000L | 0x20000000000L
                                    | 0x80000000000L | 0x200000000000L | 0x800000000000L | 0x2000000000000L
                                    | 0x8000000000000L | 0x20000000000000L | 0x80000000000000L | 0x800000000000000L;
                            dirtyFlags |= 0x8000000000000000L;
                    }
                }

                // the pad layout uses larger sizes than the phone layout
                scaleTextSize = this.tvScale.getResources().getDimension(padMode ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
                // getDimension returns each resource converted to pixels as a float, so the same
                // choice gives different numbers on screens of different density.
                centerPPadding = this.ivCenterP.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                rotateTextSize = this.tvRotate.getResources().getDimension(padMode ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
                // Only the width of the frame layout depends on pad mode; its height is not set
                // here.
                leftToolsWidth = this.leftToolsFramelayout.getResources().getDimension(padMode ? R.dimen.creative_dimen_72dp : R.dimen.creative_dimen_64dp);
                // Image buttons use one value for both sides. With padMode false, run, ivRevert,
                // ivCenterP, ivGrids, ivOritation and ivUpload all get the _40dp size and, further
                // down, the _8dp padding.
                runSize = this.run.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                // The four value text views share one width, height, text size and horizontal
                // padding per mode, for example _120dp wide on a pad and _76dp otherwise.
                rotateWidth = this.tvRotate.getResources().getDimension(padMode ? R.dimen.creative_dimen_120dp : R.dimen.creative_dimen_76dp);
                revertSize = this.ivRevert.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                centerPSize = this.ivCenterP.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                runPadding = this.run.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                // tvTranX, tvScale and tvTranY get a start margin of _12dp on a pad and _8dp
                // otherwise; tvRotate gets no margin here.
                tranXMarginStart = this.tvTranX.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
                tranYHeight = this.tvTranY.getResources().getDimension(padMode ? R.dimen.creative_dimen_48dp : R.dimen.creative_dimen_34dp);
                tranYTextSize = this.tvTranY.getResources().getDimension(padMode ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
                // llFunc takes its height, bottom margin and padding from pad mode, for example
                // _72dp high on a pad and _50dp otherwise.
                funcHeight = this.llFunc.getResources().getDimension(padMode ? R.dimen.creative_dimen_72dp : R.dimen.creative_dimen_50dp);
                scaleHeight = this.tvScale.getResources().getDimension(padMode ? R.dimen.creative_dimen_48dp : R.dimen.creative_dimen_34dp);
                rotateHeight = this.tvRotate.getResources().getDimension(padMode ? R.dimen.creative_dimen_48dp : R.dimen.creative_dimen_34dp);
                uploadPadding = this.ivUpload.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                tranYWidth = this.tvTranY.getResources().getDimension(padMode ? R.dimen.creative_dimen_120dp : R.dimen.creative_dimen_76dp);
                scaleWidth = this.tvScale.getResources().getDimension(padMode ? R.dimen.creative_dimen_120dp : R.dimen.creative_dimen_76dp);
                tranXWidth = this.tvTranX.getResources().getDimension(padMode ? R.dimen.creative_dimen_120dp : R.dimen.creative_dimen_76dp);
                scaleMarginStart = this.tvScale.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
                gridsSize = this.ivGrids.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                tranYMarginStart = this.tvTranY.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
                oritationSize = this.ivOritation.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                funcMarginBottom = this.llFunc.getResources().getDimension(padMode ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_11dp);
                uploadSize = this.ivUpload.getResources().getDimension(padMode ? R.dimen.creative_dimen_50dp : R.dimen.creative_dimen_40dp);
                tranXPadding = this.tvTranX.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_7dp);
                rotatePadding = this.tvRotate.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_7dp);
                gridsPadding = this.ivGrids.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                scalePadding = this.tvScale.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_7dp);
                oritationPadding = this.ivOritation.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                revertPadding = this.ivRevert.getResources().getDimension(padMode ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
                tranXHeight = this.tvTranX.getResources().getDimension(padMode ? R.dimen.creative_dimen_48dp : R.dimen.creative_dimen_34dp);
                tranXTextSize = this.tvTranX.getResources().getDimension(padMode ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
                funcPadding = this.llFunc.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
                tranYPadding = this.tvTranY.getResources().getDimension(padMode ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_7dp);
        }
        // Mask 0x41001 combines the initial pass (0x40000), a replaced view model (0x1000) and a
        // changed centerPEnable field (0x1). Any one of the three reruns this block.
        if ((dirtyFlags & 0x41001L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMCenterPEnable = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPEnable
                    dashboardItemVMCenterPEnable = dashboardItemVM.getCenterPEnable();
                }
                // Moves slot 0's listener onto the field the view model now holds, or removes it
                // when the view model or field is null. After that, set calls on an old field are
                // no longer observed.
                updateRegistration(0, dashboardItemVMCenterPEnable);
                // A null view model, a null field and a null value all unbox to false. Each gives
                // centerPAlpha 0.3 and a disabled ivCenterP; only true gives 1.0 and enabled.
                centerPEnable = ViewDataBinding.safeUnbox(dashboardItemVMCenterPEnable != null ? dashboardItemVMCenterPEnable.get() : null);

                    // read dashboardItemVM.centerPEnable ? 1f:0.3f
                    centerPAlpha = (centerPEnable) ? 1f : 0.3f;
        }
        // Same pattern with slot 1 and bit 0x2. A missing value leaves ivGrids unselected.
        if ((dirtyFlags & 0x41002L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMGridSelected = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridSelected
                    dashboardItemVMGridSelected = dashboardItemVM.getGridSelected();
                }
                updateRegistration(1, dashboardItemVMGridSelected);
                gridSelected = ViewDataBinding.safeUnbox(dashboardItemVMGridSelected != null ? dashboardItemVMGridSelected.get() : null);
        }
        // Slot 2 and bit 0x4. A missing value leaves ivCenterP unselected.
        if ((dirtyFlags & 0x41004L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMCenterPSelected = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPSelected
                    dashboardItemVMCenterPSelected = dashboardItemVM.getCenterPSelected();
                }
                updateRegistration(2, dashboardItemVMCenterPSelected);
                centerPSelected = ViewDataBinding.safeUnbox(dashboardItemVMCenterPSelected != null ? dashboardItemVMCenterPSelected.get() : null);
        }
        // Slot 3 and bit 0x8. Only a true value shows ivOritation; false or null gives GONE, which
        // also removes it from the layout.
        if ((dirtyFlags & 0x41008L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMFullscreenVisible = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenVisible
                    dashboardItemVMFullscreenVisible = dashboardItemVM.getFullscreenVisible();
                }
                updateRegistration(3, dashboardItemVMFullscreenVisible);

                    // read dashboardItemVM.fullscreenVisible ? View.VISIBLE : View.GONE
                    fullscreenVisibleVISIBLEViewGONE = (ViewDataBinding.safeUnbox(dashboardItemVMFullscreenVisible != null ? dashboardItemVMFullscreenVisible.get() : null)) ? View.VISIBLE : View.GONE;
        }
        // Slot 4 and bit 0x10. A missing value leaves ivOritation unselected.
        if ((dirtyFlags & 0x41010L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMFullscreenSelected = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenSelected
                    dashboardItemVMFullscreenSelected = dashboardItemVM.getFullscreenSelected();
                }
                updateRegistration(4, dashboardItemVMFullscreenSelected);
                fullscreenSelected = ViewDataBinding.safeUnbox(dashboardItemVMFullscreenSelected != null ? dashboardItemVMFullscreenSelected.get() : null);
        }
        // Slot 5 and bit 0x20. A false or null value hides ivCenterP with GONE.
        if ((dirtyFlags & 0x41020L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMCenterPVisible = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPVisible
                    dashboardItemVMCenterPVisible = dashboardItemVM.getCenterPVisible();
                }
                updateRegistration(5, dashboardItemVMCenterPVisible);
                boolean centerPVisible = ViewDataBinding.safeUnbox(dashboardItemVMCenterPVisible != null ? dashboardItemVMCenterPVisible.get() : null);
                if((dirtyFlags & 0x41020L) != 0) {
                    if(centerPVisible) {
                            dirtyFlags |= 0x4000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000000L;
                    }
                }

                    // read dashboardItemVM.centerPVisible ? View.VISIBLE : View.GONE
                    centerPVisibleVISIBLEViewGONE = (centerPVisible) ? View.VISIBLE : View.GONE;
        }
        // Slot 6 and bit 0x40. As with centerPEnable, false or null gives ivGrids an alpha of 0.3
        // and disables it.
        if ((dirtyFlags & 0x41040L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMGridEnable = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridEnable
                    dashboardItemVMGridEnable = dashboardItemVM.getGridEnable();
                }
                updateRegistration(6, dashboardItemVMGridEnable);
                gridEnable = ViewDataBinding.safeUnbox(dashboardItemVMGridEnable != null ? dashboardItemVMGridEnable.get() : null);

                    // read dashboardItemVM.gridEnable ? 1f:0.3f
                    gridsAlpha = (gridEnable) ? 1f : 0.3f;
        }
        // Slot 8 and bit 0x100. A false or null value hides ivGrids with GONE.
        if ((dirtyFlags & 0x41100L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMGridVisible = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridVisible
                    dashboardItemVMGridVisible = dashboardItemVM.getGridVisible();
                }
                updateRegistration(8, dashboardItemVMGridVisible);
                boolean gridVisible = ViewDataBinding.safeUnbox(dashboardItemVMGridVisible != null ? dashboardItemVMGridVisible.get() : null);
                if((dirtyFlags & 0x41100L) != 0) {
                    if(gridVisible) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }

                    // read dashboardItemVM.gridVisible ? View.VISIBLE : View.GONE
                    gridVisibleVISIBLEViewGONE = (gridVisible) ? View.VISIBLE : View.GONE;
        }
        // Slot 9 and bit 0x200. A false or null value hides ivRevert with GONE.
        if ((dirtyFlags & 0x41200L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMRevertVisible = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertVisible
                    dashboardItemVMRevertVisible = dashboardItemVM.getRevertVisible();
                }
                updateRegistration(9, dashboardItemVMRevertVisible);
                boolean revertVisible = ViewDataBinding.safeUnbox(dashboardItemVMRevertVisible != null ? dashboardItemVMRevertVisible.get() : null);
                if((dirtyFlags & 0x41200L) != 0) {
                    if(revertVisible) {
                            dirtyFlags |= 0x400000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000000L;
                    }
                }

                    // read dashboardItemVM.revertVisible ? View.VISIBLE : View.GONE
                    revertVisibleVISIBLEViewGONE = (revertVisible) ? View.VISIBLE : View.GONE;
        }
        // Slot 10 and bit 0x400. A missing value leaves ivRevert unselected.
        if ((dirtyFlags & 0x41400L) != 0) {
                ObservableField<java.lang.Boolean> dashboardItemVMRevertSelected = null;
                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertSelected
                    dashboardItemVMRevertSelected = dashboardItemVM.getRevertSelected();
                }
                updateRegistration(10, dashboardItemVMRevertSelected);
                revertSelected = ViewDataBinding.safeUnbox(dashboardItemVMRevertSelected != null ? dashboardItemVMRevertSelected.get() : null);
        }
        // Mask 0x7c080 is the union of the initial pass, the actor flag and the four actor
        // property bits, so the inner tests run only after an actor-related change. Each inner
        // mask adds one property bit: a scale change sets 0x8000, which matches 0x48080 only, so
        // only getScale is called.
        if ((dirtyFlags & 0x7c080L) != 0) {
            if ((dirtyFlags & 0x50080L) != 0) {
                    if (actor != null) {
                        // read actor.x
                        actorX = actor.getX();
                    }
            }
            if ((dirtyFlags & 0x60080L) != 0) {
                    if (actor != null) {
                        // read actor.y
                        actorY = actor.getY();
                    }
            }
            if ((dirtyFlags & 0x48080L) != 0) {
                    if (actor != null) {
                        // read actor.scale
                        actorScale = actor.getScale();
                    }
            }
            if ((dirtyFlags & 0x44080L) != 0) {
                    if (actor != null) {
                        // read actor.rotation
                        actorRotation = actor.getRotation();
                    }
            }
        }

        // Alpha and enabled state are applied together from the same mask. The API level check
        // guards setAlpha, which needs API 11.
        if ((dirtyFlags & 0x41001L) != 0) {
                if (ViewDataBinding.getBuildSdkInt() >= 11) {
                    this.ivCenterP.setAlpha(centerPAlpha);
                }
                DBExtendFunc.setEnable(this.ivCenterP, centerPEnable);
        }
        // The listeners never change after construction, so they are attached only on the initial
        // pass. Each view gets the id that selects its handler: ivCenterP 4, ivGrids 3,
        // ivOritation 2, ivRevert 6, ivUpload 5, run 1, tvRotate 7, tvScale 8, tvTranX 9, tvTranY
        // 10.
        if ((dirtyFlags & 0x40000L) != 0) {
                // api target 1
                this.ivCenterP.setOnClickListener(mCallback16);
                this.ivGrids.setOnClickListener(mCallback15);
                this.ivOritation.setOnClickListener(mCallback14);
                this.ivRevert.setOnClickListener(mCallback18);
                this.ivUpload.setOnClickListener(mCallback17);
                this.run.setOnClickListener(mCallback13);
                this.tvRotate.setOnClickListener(mCallback19);
                this.tvScale.setOnClickListener(mCallback20);
                this.tvTranX.setOnClickListener(mCallback21);
                this.tvTranY.setOnClickListener(mCallback22);
        }
        // Applies the value chosen in the centerPVisible block. GONE also frees the space
        // ivCenterP took in its parent.
        if ((dirtyFlags & 0x41020L) != 0) {
                // api target 1
                this.ivCenterP.setVisibility(centerPVisibleVISIBLEViewGONE);
        }
        // Applies every pad-dependent dimension in one batch. Image buttons get equal width and
        // height, and the text views get the same padding at start and end.
        if ((dirtyFlags & 0x40800L) != 0) {
                DBExtendFunc.setLayoutHeight(this.ivCenterP, centerPSize);
                DBExtendFunc.setLayoutWitdh(this.ivCenterP, centerPSize);
                DBExtendFunc.setViewPadding(this.ivCenterP, centerPPadding);
                DBExtendFunc.setLayoutHeight(this.ivGrids, gridsSize);
                DBExtendFunc.setLayoutWitdh(this.ivGrids, gridsSize);
                DBExtendFunc.setViewPadding(this.ivGrids, gridsPadding);
                DBExtendFunc.setLayoutHeight(this.ivOritation, oritationSize);
                DBExtendFunc.setLayoutWitdh(this.ivOritation, oritationSize);
                DBExtendFunc.setViewPadding(this.ivOritation, oritationPadding);
                DBExtendFunc.setLayoutHeight(this.ivRevert, revertSize);
                DBExtendFunc.setLayoutWitdh(this.ivRevert, revertSize);
                DBExtendFunc.setViewPadding(this.ivRevert, revertPadding);
                DBExtendFunc.setLayoutHeight(this.ivUpload, uploadSize);
                DBExtendFunc.setLayoutWitdh(this.ivUpload, uploadSize);
                DBExtendFunc.setViewPadding(this.ivUpload, uploadPadding);
                DBExtendFunc.setLayoutWitdh(this.leftToolsFramelayout, leftToolsWidth);
                DBExtendFunc.setLayoutHeight(this.llFunc, funcHeight);
                DBExtendFunc.setLayoutMarginBottom(this.llFunc, funcMarginBottom);
                DBExtendFunc.setViewPadding(this.llFunc, funcPadding);
                DBExtendFunc.setLayoutHeight(this.run, runSize);
                DBExtendFunc.setLayoutWitdh(this.run, runSize);
                DBExtendFunc.setViewPadding(this.run, runPadding);
                DBExtendFunc.setLayoutHeight(this.tvRotate, rotateHeight);
                DBExtendFunc.setLayoutWitdh(this.tvRotate, rotateWidth);
                DBExtendFunc.setViewPaddingEnd(this.tvRotate, rotatePadding);
                DBExtendFunc.setViewPaddingStart(this.tvRotate, rotatePadding);
                DBExtendFunc.setTextSize(this.tvRotate, rotateTextSize);
                DBExtendFunc.setLayoutHeight(this.tvScale, scaleHeight);
                DBExtendFunc.setLayoutMarginStart(this.tvScale, scaleMarginStart);
                DBExtendFunc.setLayoutWitdh(this.tvScale, scaleWidth);
                DBExtendFunc.setViewPaddingEnd(this.tvScale, scalePadding);
                DBExtendFunc.setViewPaddingStart(this.tvScale, scalePadding);
                DBExtendFunc.setTextSize(this.tvScale, scaleTextSize);
                DBExtendFunc.setLayoutHeight(this.tvTranX, tranXHeight);
                DBExtendFunc.setLayoutMarginStart(this.tvTranX, tranXMarginStart);
                DBExtendFunc.setLayoutWitdh(this.tvTranX, tranXWidth);
                DBExtendFunc.setViewPaddingEnd(this.tvTranX, tranXPadding);
                DBExtendFunc.setViewPaddingStart(this.tvTranX, tranXPadding);
                DBExtendFunc.setTextSize(this.tvTranX, tranXTextSize);
                DBExtendFunc.setLayoutHeight(this.tvTranY, tranYHeight);
                DBExtendFunc.setLayoutMarginStart(this.tvTranY, tranYMarginStart);
                DBExtendFunc.setLayoutWitdh(this.tvTranY, tranYWidth);
                DBExtendFunc.setViewPaddingEnd(this.tvTranY, tranYPadding);
                DBExtendFunc.setViewPaddingStart(this.tvTranY, tranYPadding);
                DBExtendFunc.setTextSize(this.tvTranY, tranYTextSize);
        }
        // The selected flag is updated apart from visibility, so hiding ivCenterP does not rewrite
        // it.
        if ((dirtyFlags & 0x41004L) != 0) {
                DBExtendFunc.setSelect(this.ivCenterP, centerPSelected);
        }
        if ((dirtyFlags & 0x41040L) != 0) {
                if (ViewDataBinding.getBuildSdkInt() >= 11) {
                    this.ivGrids.setAlpha(gridsAlpha);
                }
                DBExtendFunc.setEnable(this.ivGrids, gridEnable);
        }
        if ((dirtyFlags & 0x41100L) != 0) {
                // api target 1
                this.ivGrids.setVisibility(gridVisibleVISIBLEViewGONE);
        }
        // Only a gridSelected change or a full refresh reaches this call; a change to gridVisible
        // or gridEnable does not.
        if ((dirtyFlags & 0x41002L) != 0) {
                DBExtendFunc.setSelect(this.ivGrids, gridSelected);
        }
        if ((dirtyFlags & 0x41008L) != 0) {
                // api target 1
                this.ivOritation.setVisibility(fullscreenVisibleVISIBLEViewGONE);
        }
        // Runs on a fullscreenSelected change, a new view model or the initial pass.
        if ((dirtyFlags & 0x41010L) != 0) {
                DBExtendFunc.setSelect(this.ivOritation, fullscreenSelected);
        }
        if ((dirtyFlags & 0x41200L) != 0) {
                // api target 1
                this.ivRevert.setVisibility(revertVisibleVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41400L) != 0) {
                DBExtendFunc.setSelect(this.ivRevert, revertSelected);
        }
        // The raw rotation double is handed to BindAdapters.bindRotate, which decides how tvRotate
        // shows it.
        if ((dirtyFlags & 0x44080L) != 0) {
                BindAdapters.bindRotate(this.tvRotate, actorRotation);
        }
        // Runs only for a scale change, a replaced or whole-changed actor, or the initial pass.
        if ((dirtyFlags & 0x48080L) != 0) {
                BindAdapters.bindScale(this.tvScale, actorScale);
        }
        // tvTranX and tvTranY share bindTranset, each with its own coordinate and its own mask:
        // 0x50080 for x and 0x60080 for y.
        if ((dirtyFlags & 0x50080L) != 0) {
                BindAdapters.bindTranset(this.tvTranX, actorX);
        }
        if ((dirtyFlags & 0x60080L) != 0) {
                BindAdapters.bindTranset(this.tvTranY, actorY);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Id 1 comes from run and passes the clicked view to clickRun.
            case 1: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickRun(callbackArg_0);
                }
                break;
            }
            // Id 2 comes from ivOritation. Unlike the other handlers, clickOritation is called
            // without the clicked view.
            case 2: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickOritation();
                }
                break;
            }
            // Id 3 comes from ivGrids and calls clickGuides.
            case 3: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickGuides(callbackArg_0);
                }
                break;
            }
            // Id 4 comes from ivCenterP and calls clickCenterP.
            case 4: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickCenterP(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from ivUpload and calls clickUpload.
            case 5: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickUpload(callbackArg_0);
                }
                break;
            }
            // Id 6 comes from ivRevert and calls clickRevert.
            case 6: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickRevert(callbackArg_0);
                }
                break;
            }
            // Ids 7 to 10 come from the four value text views; id 7 is tvRotate.
            case 7: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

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
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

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
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

                selfJavaLangObjectNull = (self) != (null);
                if (selfJavaLangObjectNull) {


                    self.clickGuideX(callbackArg_0);
                }
                break;
            }
            // Id 10 comes from tvTranY and calls clickGuideY.
            case 10: {
                // localize variables for thread safety
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;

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
     * Both flag words start with every bit set until the constructor's invalidateAll replaces
     * them. hasPendingBindings checks this second word too, and invalidateAll and executeBindings
     * reset it to zero.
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
        flag 18 (0x40000L): initial binding
    flag mapping end*/
}
