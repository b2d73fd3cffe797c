/*
 * Binds a bottom toolbar layout to four variables: a pad-mode flag, a dashboard view model whose
 * observable booleans control four image buttons, a view whose methods handle clicks, and an actor
 * whose rotation, scale, x and y fill four text views. Setters and observable callbacks do little
 * work themselves: they set bits in mDirtyFlags under the object lock and ask for a rebind.
 * executeBindings later takes and clears those bits, reads only the sources that changed, and
 * pushes the results onto the views. Each view update is guarded by a mask that joins its source
 * bits with the full-refresh bit 0x40000. Clicks go through ten numbered listeners into
 * _internalCallbackOnClick, which forwards them to whatever self is at that moment. The
 * constructor ends with invalidateAll, so the first pass sets every view, including attaching the
 * listeners.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

/**
 * Implements the callback listener interface so that each of the ten click listeners built in the
 * constructor calls back into this binding, carrying its own source id.
 */
public class RobotcreativeViewFullscreenBottomBindingImpl extends RobotcreativeViewFullscreenBottomBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both stay null, so mapBindings has no included layouts and no id-only views to map;
        // every view it returns comes from the tags in the inflated layout.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Pending-change bits, one per source. 0x1 to 0x400 are registration slots 0 to 10 (bit = 1 <<
     * slot, so slot 7, the actor, is 0x80 and the rest are view-model fields), 0x800 is isPadMode,
     * 0x1000 dashboardItemVM, 0x2000 self, 0x4000 to 0x20000 the actor's rotation, scale, x and y,
     * and 0x40000 a full refresh. It starts as all ones, but the constructor's invalidateAll
     * replaces that value before any pass. Every read and write in this class happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private long mDirtyFlags_1 = 0xffffffffffffffffL;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each listener field holds a source id equal to its numeric suffix minus 45: mCallback46
     * carries 1 and mCallback55 carries 10. The field names do not follow the order in which the
     * listeners are created or attached.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback55;
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    @Nullable
    private final android.view.View.OnClickListener mCallback52;
    @Nullable
    private final android.view.View.OnClickListener mCallback54;
    @Nullable
    private final android.view.View.OnClickListener mCallback53;
    @Nullable
    private final android.view.View.OnClickListener mCallback47;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback48;
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    @Nullable
    private final android.view.View.OnClickListener mCallback46;

    /**
     * mapBindings walks root and returns an array of 12 views: index 0 is the root
     * ConstraintLayout, and indexes 1 to 11 are the bound children handed to the base class.
     */
    public RobotcreativeViewFullscreenBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The 11 passed to the base constructor is the number of observable slots. It matches local
     * ids 0 to 10, which updateRegistration uses in executeBindings and setActor and which
     * onFieldChange switches on.
     */
    private RobotcreativeViewFullscreenBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Each view's tag is cleared here, removing the marker that mapBindings used to find it.
        // This leaves getTag and setTag free for other code once the views are bound.
        this.ivCenterP.setTag(null);
        this.ivGrids.setTag(null);
        this.ivOritation.setTag(null);
        this.ivRevert.setTag(null);
        this.ivUpload.setTag(null);
        this.llFunc.setTag(null);
        // Index 0 is the root. It is kept as a field because executeBindings sets its height from
        // isPadMode.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.run.setTag(null);
        this.tvRotate.setTag(null);
        this.tvScale.setTag(null);
        this.tvTranX.setTag(null);
        this.tvTranY.setTag(null);
        // Stores this binding on the root view so that the binding can be found again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback55 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 10);
        mCallback49 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback52 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback54 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 9);
        mCallback53 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 8);
        mCallback47 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback50 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback48 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback51 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 6);
        mCallback46 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        // This call has to come after the listeners exist, because the pass it schedules attaches
        // them to the views.
        invalidateAll();
    }

    /**
     * Assigns the flags rather than ORing into them. 0x40000 is part of every mask tested in
     * executeBindings, so this bit alone makes every block run, and any older bits would add
     * nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000L;
                mDirtyFlags_1 = 0x0L;
        }
        // requestRebind schedules executeBindings instead of running it right away. Several
        // changes made close together are therefore handled in one pass.
        requestRebind();
    }

    /**
     * Reports true while any bit in either word is waiting for executeBindings. Right after
     * construction it is true, because invalidateAll has just set 0x40000.
     */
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

    /**
     * Routes a variable to its typed setter by BR id. A wrong object type fails at the cast with
     * ClassCastException, while null passes through to the setter. An id that this layout does not
     * declare returns false and changes nothing.
     */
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

    /**
     * Null is accepted here and later unboxed to false, which selects the phone-size dimensions.
     * Bit 0x800 is tested only by the dimension block and by the block that applies those
     * dimensions.
     */
    @Override
    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Observers of the binding itself are told that isPadMode changed before the rebind is
        // requested.
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is included in all ten view-model masks. A new model therefore makes the next
     * pass read all ten of its fields and move each registration from the old model's observables
     * to the new ones. A null model turns every flag false, so the four image buttons become
     * hidden, faded and unselected.
     */
    @Override
    public void setDashboardItemVM(@Nullable com.dranorel.creativecenter.vm.StageDashboardItemVM DashboardItemVM) {
        this.mDashboardItemVM = DashboardItemVM;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.dashboardItemVM);
        super.requestRebind();
    }
    /**
     * No block in executeBindings tests 0x2000, and no view depends on self. The click handler
     * reads mSelf at the moment of each click, so a new value applies to the next click without
     * waiting for a rebind.
     */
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
     * updateRegistration(7, Actor) comes first so the binding stops listening to the previous
     * actor and starts listening to this one. The new actor's property changes then reach
     * onFieldChange as slot 7. Bit 0x80 belongs to all four actor masks, so every actor text is
     * refreshed. With null, listening stops and the four texts are bound from 0.0.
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

    /**
     * The base class calls this when a registered observable reports a change; localFieldId is the
     * slot that was given to updateRegistration. Returning true means a bit was set and a rebind
     * follows. Returning false, which also covers any slot outside 0 to 10, leaves the views as
     * they are.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        return false;
    }
    /**
     * The ObservableField handlers react only to BR._all, which is the id ObservableField.set
     * reports; any other field id returns false. Bit 0x1 leads to the alpha and enabled state of
     * ivCenterP.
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
     * Bit 0x2 leads only to the selected state of ivCenterP.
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
     * Bit 0x4 leads only to the selected state of ivGrids.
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
     * Bit 0x8 leads to the visibility of ivOritation. This is the fullscreen flag, not a flag of
     * its own for that view.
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
     * Bit 0x10 leads to the selected state of ivOritation.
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
     * Bit 0x20 leads to the visibility of ivCenterP.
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
     * Bit 0x40 leads to the alpha and enabled state of ivGrids.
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
     * BR._all sets 0x80 and so refreshes all four actor texts, while a notice for a single
     * property refreshes only one. For example, a change to x sets 0x10000; of all the masks, only
     * 0x50080 contains that bit, so just tvTranX is read again and rebound. Property ids not
     * listed here return false and cause no rebind.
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
     * Bit 0x100 leads to the visibility of ivGrids.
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
     * Bit 0x200 leads to the visibility of ivRevert.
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
     * Bit 0x400 leads to the selected state of ivRevert.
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
     * Works in three stages. First it takes and clears the pending bits under the lock, then it
     * computes values for each source whose bits are set, and finally it applies those values to
     * the views. A change that arrives after the snapshot sets new bits in mDirtyFlags and leads
     * to another pass, so it is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and both words are cleared inside one lock. A setter that runs
        // between the two steps therefore cannot have its bit wiped out without being seen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Each field is copied to a local once, so every block in this pass works from the same
        // objects even if a setter replaces a field in the meantime.
        java.lang.Boolean isPadMode = mIsPadMode;
        com.dranorel.creativecenter.vm.StageDashboardItemVM dashboardItemVM = mDashboardItemVM;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        // Each of these locals is read in the apply stage only under the same mask that computed
        // it. The starting values are always overwritten before they are used.
        boolean isPadModeBoolean = false;
        float isPadModeTvTranXViewPadding = 0;
        float isPadModeIvCenterPMarginStart = 0;
        float isPadModeIvUploadMarginEnd = 0;
        float isPadModeIvCenterPViewPadding = 0;
        float isPadModeBottomHeight = 0;
        float isPadModeLlFuncHeight = 0;
        float isPadModeRunSize = 0;
        float isPadModeIvOritationMarginEnd = 0;
        float isPadModeIvRevertSize = 0;
        float isPadModeIvCenterPSize = 0;
        float isPadModeTvTranYViewPadding = 0;
        float isPadModeRunViewPadding = 0;
        float isPadModeTvTranYTextSize = 0;
        float isPadModeTvTranYMarginStart = 0;
        float isPadModeTvScaleTextSize = 0;
        float isPadModeIvUploadViewPadding = 0;
        float isPadModeLlFuncMargin = 0;
        float isPadModeTvTranXMarginStart = 0;
        float isPadModeTvRotateViewPadding = 0;
        float isPadModeIvGridsSize = 0;
        float isPadModeIvRevertMarginEnd = 0;
        float isPadModeIvOritationSize = 0;
        float isPadModeIvUploadSize = 0;
        float isPadModeTvTranXTextSize = 0;
        float isPadModeTvScaleViewPadding = 0;
        float isPadModeIvGridsViewPadding = 0;
        float isPadModeIvGridsMarginEnd = 0;
        float isPadModeIvOritationViewPadding = 0;
        float isPadModeTvScaleMarginStart = 0;
        float isPadModeIvRevertViewPadding = 0;
        float isPadModeRunMarginStart = 0;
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
        float dashboardItemVMCenterPEnableViewAlpha = 0;
        boolean dashboardItemVMCenterPEnableBoolean = false;
        boolean dashboardItemVMCenterPSelectedBoolean = false;
        boolean dashboardItemVMGridSelectedBoolean = false;
        int dashboardItemVMFullscreenVisibleViewVisibility = 0;
        boolean dashboardItemVMFullscreenSelectedBoolean = false;
        boolean dashboardItemVMCenterPVisibleBoolean = false;
        int dashboardItemVMCenterPVisibleViewVisibility = 0;
        float dashboardItemVMGridEnableViewAlpha = 0;
        boolean dashboardItemVMGridEnableBoolean = false;
        boolean dashboardItemVMGridVisibleBoolean = false;
        int dashboardItemVMGridVisibleViewVisibility = 0;
        boolean dashboardItemVMRevertVisibleBoolean = false;
        int dashboardItemVMRevertVisibleViewVisibility = 0;
        boolean dashboardItemVMRevertSelectedBoolean = false;
        double actorX = 0.0;
        double actorY = 0.0;
        double actorScale = 0.0;
        double actorRotation = 0.0;

        // Mask 0x40800 is the full-refresh bit plus isPadMode. safeUnbox turns a null flag into
        // false, and every size below then takes its second, phone-size resource. getDimension
        // returns pixels as a float, already scaled for the screen density.
        if ((dirtyFlags & 0x40800L) != 0) {

                // read isPadMode
                isPadModeBoolean = safeUnbox(isPadMode);
            if((dirtyFlags & 0x40800L) != 0) {
                if(isPadModeBoolean) {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x4000000000L;
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x40000000000L;
                        dirtyFlags |= 0x100000000000L;
                        dirtyFlags |= 0x400000000000L;
                        dirtyFlags |= 0x1000000000000L;
                        dirtyFlags |= 0x4000000000000L;
                        dirtyFlags |= 0x10000000000000L;
                        dirtyFlags |= 0x40000000000000L;
                        dirtyFlags |= 0x100000000000000L;
                        dirtyFlags |= 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x800000000L;
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x8000000000L;
                        dirtyFlags |= 0x20000000000L;
                        dirtyFlags |= 0x80000000000L;
                        dirtyFlags |= 0x200000000000L;
                        dirtyFlags |= 0x800000000000L;
                        dirtyFlags |= 0x2000000000000L;
                        dirtyFlags |= 0x8000000000000L;
                        dirtyFlags |= 0x20000000000000L;
                        dirtyFlags |= 0x80000000000000L;
                        dirtyFlags |= 0x200000000000000L;
                        dirtyFlags |= 0x8000000000000000L;
                }
            }

                // read isPadMode ? @dimen/creative_dimen_9dp : @dimen/creative_dimen_4dp
                isPadModeTvTranXViewPadding = isPadModeBoolean ? ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_9dp))) : ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_4dp)));
                // read isPadMode ? @dimen/creative_dimen_28dp : @dimen/creative_dimen_20dp
                isPadModeIvCenterPMarginStart = isPadModeBoolean ? ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_28dp))) : ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_20dp)));
                // read isPadMode ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                isPadModeIvUploadMarginEnd = isPadModeBoolean ? ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_16dp))) : ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_12dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeIvCenterPViewPadding = isPadModeBoolean ? ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_80dp : @dimen/creative_dimen_74dp
                isPadModeBottomHeight = isPadModeBoolean ? ((mboundView0.getResources().getDimension(R.dimen.creative_dimen_80dp))) : ((mboundView0.getResources().getDimension(R.dimen.creative_dimen_74dp)));
                // read isPadMode ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_30dp
                isPadModeLlFuncHeight = isPadModeBoolean ? ((llFunc.getResources().getDimension(R.dimen.creative_dimen_40dp))) : ((llFunc.getResources().getDimension(R.dimen.creative_dimen_30dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeRunSize = isPadModeBoolean ? ((run.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((run.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_94dp : @dimen/creative_dimen_72dp
                isPadModeIvOritationMarginEnd = isPadModeBoolean ? ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_94dp))) : ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_72dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeIvRevertSize = isPadModeBoolean ? ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeIvCenterPSize = isPadModeBoolean ? ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((ivCenterP.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_9dp : @dimen/creative_dimen_4dp
                isPadModeTvTranYViewPadding = isPadModeBoolean ? ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_9dp))) : ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_4dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeRunViewPadding = isPadModeBoolean ? ((run.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((run.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_18dp : @dimen/creative_dimen_14dp
                isPadModeTvTranYTextSize = isPadModeBoolean ? ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_18dp))) : ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_14dp)));
                // read isPadMode ? @dimen/creative_dimen_8dp : @dimen/creative_dimen_6dp
                isPadModeTvTranYMarginStart = isPadModeBoolean ? ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_8dp))) : ((tvTranY.getResources().getDimension(R.dimen.creative_dimen_6dp)));
                // read isPadMode ? @dimen/creative_dimen_18dp : @dimen/creative_dimen_14dp
                isPadModeTvScaleTextSize = isPadModeBoolean ? ((tvScale.getResources().getDimension(R.dimen.creative_dimen_18dp))) : ((tvScale.getResources().getDimension(R.dimen.creative_dimen_14dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeIvUploadViewPadding = isPadModeBoolean ? ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_18dp : @dimen/creative_dimen_10dp
                isPadModeLlFuncMargin = isPadModeBoolean ? ((llFunc.getResources().getDimension(R.dimen.creative_dimen_18dp))) : ((llFunc.getResources().getDimension(R.dimen.creative_dimen_10dp)));
                // read isPadMode ? @dimen/creative_dimen_8dp : @dimen/creative_dimen_6dp
                isPadModeTvTranXMarginStart = isPadModeBoolean ? ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_8dp))) : ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_6dp)));
                // read isPadMode ? @dimen/creative_dimen_9dp : @dimen/creative_dimen_4dp
                isPadModeTvRotateViewPadding = isPadModeBoolean ? ((tvRotate.getResources().getDimension(R.dimen.creative_dimen_9dp))) : ((tvRotate.getResources().getDimension(R.dimen.creative_dimen_4dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeIvGridsSize = isPadModeBoolean ? ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                isPadModeIvRevertMarginEnd = isPadModeBoolean ? ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_16dp))) : ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_12dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeIvOritationSize = isPadModeBoolean ? ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_50dp : @dimen/creative_dimen_40dp
                isPadModeIvUploadSize = isPadModeBoolean ? ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_50dp))) : ((ivUpload.getResources().getDimension(R.dimen.creative_dimen_40dp)));
                // read isPadMode ? @dimen/creative_dimen_18dp : @dimen/creative_dimen_14dp
                isPadModeTvTranXTextSize = isPadModeBoolean ? ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_18dp))) : ((tvTranX.getResources().getDimension(R.dimen.creative_dimen_14dp)));
                // read isPadMode ? @dimen/creative_dimen_9dp : @dimen/creative_dimen_4dp
                isPadModeTvScaleViewPadding = isPadModeBoolean ? ((tvScale.getResources().getDimension(R.dimen.creative_dimen_9dp))) : ((tvScale.getResources().getDimension(R.dimen.creative_dimen_4dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeIvGridsViewPadding = isPadModeBoolean ? ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                isPadModeIvGridsMarginEnd = isPadModeBoolean ? ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_16dp))) : ((ivGrids.getResources().getDimension(R.dimen.creative_dimen_12dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeIvOritationViewPadding = isPadModeBoolean ? ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((ivOritation.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_8dp : @dimen/creative_dimen_6dp
                isPadModeTvScaleMarginStart = isPadModeBoolean ? ((tvScale.getResources().getDimension(R.dimen.creative_dimen_8dp))) : ((tvScale.getResources().getDimension(R.dimen.creative_dimen_6dp)));
                // read isPadMode ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
                isPadModeIvRevertViewPadding = isPadModeBoolean ? ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_10dp))) : ((ivRevert.getResources().getDimension(R.dimen.creative_dimen_8dp)));
                // read isPadMode ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                isPadModeRunMarginStart = isPadModeBoolean ? ((run.getResources().getDimension(R.dimen.creative_dimen_16dp))) : ((run.getResources().getDimension(R.dimen.creative_dimen_12dp)));
        }
        // Mask 0x41001 joins the full refresh, a new view model and this field's own bit. When
        // dashboardItemVM is null, the observable stays null, updateRegistration(0, null) drops
        // any earlier listener, and the value unboxes to false.
        if ((dirtyFlags & 0x41001L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPEnable
                    dashboardItemVMCenterPEnable = dashboardItemVM.getCenterPEnable();
                }
                // Registering slot 0 on every read keeps the binding listening to whichever
                // observable the current model returns. If the model hands back a different
                // ObservableField, the old one is released.
                updateRegistration(0, dashboardItemVMCenterPEnable);

                // read dashboardItemVM.centerPEnable.get()
                dashboardItemVMCenterPEnableBoolean = safeUnbox(dashboardItemVMCenterPEnable != null ? dashboardItemVMCenterPEnable.get() : null);
                // disabled items are drawn faded
                dashboardItemVMCenterPEnableViewAlpha = ((dashboardItemVMCenterPEnableBoolean) ? 1.0F : 0.3F);
        }
        // Same pattern for centerPSelected, using slot 1 and bit 0x2. A null model or null value
        // means not selected.
        if ((dirtyFlags & 0x41002L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPSelected
                    dashboardItemVMCenterPSelected = dashboardItemVM.getCenterPSelected();
                }
                updateRegistration(1, dashboardItemVMCenterPSelected);

                // read dashboardItemVM.centerPSelected.get()
                dashboardItemVMCenterPSelectedBoolean = safeUnbox(dashboardItemVMCenterPSelected != null ? dashboardItemVMCenterPSelected.get() : null);
        }
        // gridSelected uses slot 2 and bit 0x4, and it feeds setSelect on ivGrids.
        if ((dirtyFlags & 0x41004L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridSelected
                    dashboardItemVMGridSelected = dashboardItemVM.getGridSelected();
                }
                updateRegistration(2, dashboardItemVMGridSelected);

                // read dashboardItemVM.gridSelected.get()
                dashboardItemVMGridSelectedBoolean = safeUnbox(dashboardItemVMGridSelected != null ? dashboardItemVMGridSelected.get() : null);
        }
        // fullscreenVisible uses slot 3. True gives VISIBLE, while false or null gives GONE, so a
        // hidden ivOritation takes up no space in the layout.
        if ((dirtyFlags & 0x41008L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenVisible
                    dashboardItemVMFullscreenVisible = dashboardItemVM.getFullscreenVisible();
                }
                updateRegistration(3, dashboardItemVMFullscreenVisible);

                // read dashboardItemVM.fullscreenVisible.get()
                dashboardItemVMFullscreenVisibleViewVisibility = ((safeUnbox(dashboardItemVMFullscreenVisible != null ? dashboardItemVMFullscreenVisible.get() : null)) ? android.view.View.VISIBLE: android.view.View.GONE);
        }
        // fullscreenSelected uses slot 4 and drives the selected state of ivOritation.
        if ((dirtyFlags & 0x41010L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.fullscreenSelected
                    dashboardItemVMFullscreenSelected = dashboardItemVM.getFullscreenSelected();
                }
                updateRegistration(4, dashboardItemVMFullscreenSelected);

                // read dashboardItemVM.fullscreenSelected.get()
                dashboardItemVMFullscreenSelectedBoolean = safeUnbox(dashboardItemVMFullscreenSelected != null ? dashboardItemVMFullscreenSelected.get() : null);
        }
        // centerPVisible uses slot 5. For example, true shows ivCenterP, and a missing model hides
        // it with GONE.
        if ((dirtyFlags & 0x41020L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.centerPVisible
                    dashboardItemVMCenterPVisible = dashboardItemVM.getCenterPVisible();
                }
                updateRegistration(5, dashboardItemVMCenterPVisible);

                // read dashboardItemVM.centerPVisible.get()
                dashboardItemVMCenterPVisibleBoolean = safeUnbox(dashboardItemVMCenterPVisible != null ? dashboardItemVMCenterPVisible.get() : null);
            if((dirtyFlags & 0x41020L) != 0) {
                if(dashboardItemVMCenterPVisibleBoolean) {
                        dirtyFlags |= 0x4000000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000000L;
                }
            }

                dashboardItemVMCenterPVisibleViewVisibility = ((dashboardItemVMCenterPVisibleBoolean) ? android.view.View.VISIBLE: android.view.View.GONE);
        }
        // gridEnable uses slot 6. Slot 7 is reserved for the actor, so the view-model slots skip
        // it.
        if ((dirtyFlags & 0x41040L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridEnable
                    dashboardItemVMGridEnable = dashboardItemVM.getGridEnable();
                }
                updateRegistration(6, dashboardItemVMGridEnable);

                // read dashboardItemVM.gridEnable.get()
                dashboardItemVMGridEnableBoolean = safeUnbox(dashboardItemVMGridEnable != null ? dashboardItemVMGridEnable.get() : null);
                // Same fading as the center button: a false or missing gridEnable gives alpha 0.3,
                // and true gives 1.0.
                dashboardItemVMGridEnableViewAlpha = ((dashboardItemVMGridEnableBoolean) ? 1.0F : 0.3F);
        }
        // gridVisible uses slot 8, with bit 0x100.
        if ((dirtyFlags & 0x41100L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.gridVisible
                    dashboardItemVMGridVisible = dashboardItemVM.getGridVisible();
                }
                updateRegistration(8, dashboardItemVMGridVisible);

                // read dashboardItemVM.gridVisible.get()
                dashboardItemVMGridVisibleBoolean = safeUnbox(dashboardItemVMGridVisible != null ? dashboardItemVMGridVisible.get() : null);
            if((dirtyFlags & 0x41100L) != 0) {
                if(dashboardItemVMGridVisibleBoolean) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }

                dashboardItemVMGridVisibleViewVisibility = ((dashboardItemVMGridVisibleBoolean) ? android.view.View.VISIBLE: android.view.View.GONE);
        }
        // revertVisible uses slot 9. Its visibility follows the same VISIBLE or GONE rule, applied
        // to ivRevert.
        if ((dirtyFlags & 0x41200L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertVisible
                    dashboardItemVMRevertVisible = dashboardItemVM.getRevertVisible();
                }
                updateRegistration(9, dashboardItemVMRevertVisible);

                // read dashboardItemVM.revertVisible.get()
                dashboardItemVMRevertVisibleBoolean = safeUnbox(dashboardItemVMRevertVisible != null ? dashboardItemVMRevertVisible.get() : null);
            if((dirtyFlags & 0x41200L) != 0) {
                if(dashboardItemVMRevertVisibleBoolean) {
                        dirtyFlags |= 0x1000000000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000000000L;
                }
            }

                dashboardItemVMRevertVisibleViewVisibility = ((dashboardItemVMRevertVisibleBoolean) ? android.view.View.VISIBLE: android.view.View.GONE);
        }
        // revertSelected uses slot 10, the last slot that the base constructor was told about.
        if ((dirtyFlags & 0x41400L) != 0) {

                if (dashboardItemVM != null) {
                    // read dashboardItemVM.revertSelected
                    dashboardItemVMRevertSelected = dashboardItemVM.getRevertSelected();
                }
                updateRegistration(10, dashboardItemVMRevertSelected);

                // read dashboardItemVM.revertSelected.get()
                dashboardItemVMRevertSelectedBoolean = safeUnbox(dashboardItemVMRevertSelected != null ? dashboardItemVMRevertSelected.get() : null);
        }
        // 0x50080 is the full refresh, x (0x10000) and the actor bit (0x80). If actor is null,
        // actorX keeps 0.0, and bindTranset receives zero.
        if ((dirtyFlags & 0x50080L) != 0) {

                if (actor != null) {
                    // read actor.x
                    actorX = actor.getX();
                }
        }
        // 0x60080 is the full refresh, y (0x20000) and the actor bit. A null actor leaves 0.0.
        if ((dirtyFlags & 0x60080L) != 0) {

                if (actor != null) {
                    // read actor.y
                    actorY = actor.getY();
                }
        }
        // 0x48080 is the full refresh, scale (0x8000) and the actor bit. A null actor leaves 0.0.
        if ((dirtyFlags & 0x48080L) != 0) {

                if (actor != null) {
                    // read actor.scale
                    actorScale = actor.getScale();
                }
        }
        // 0x44080 is the full refresh, rotation (0x4000) and the actor bit. A null actor leaves
        // 0.0.
        if ((dirtyFlags & 0x44080L) != 0) {

                if (actor != null) {
                    // read actor.rotation
                    actorRotation = actor.getRotation();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x41001L) != 0) {

            // Alpha is set only on API 11 or later, where View.setAlpha exists.
            // DBExtendFunc.setEnable is applied either way, so on older systems the enabled state
            // still changes without the fading.
            if(getBuildSdkInt() >= 11) {
                this.ivCenterP.setAlpha(dashboardItemVMCenterPEnableViewAlpha);
            }
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setEnable(this.ivCenterP, dashboardItemVMCenterPEnableBoolean);
        }
        // Listeners are attached only on a full refresh, which the shown code triggers through
        // invalidateAll. The ids by view are: run 1, ivOritation 2, ivCenterP 3, ivGrids 4,
        // tvRotate 5, tvScale 6, tvTranX 7, tvTranY 8, ivUpload 9 and ivRevert 10.
        if ((dirtyFlags & 0x40000L) != 0) {

            this.ivCenterP.setOnClickListener(mCallback48);
            this.ivGrids.setOnClickListener(mCallback49);
            this.ivOritation.setOnClickListener(mCallback47);
            this.ivRevert.setOnClickListener(mCallback55);
            this.ivUpload.setOnClickListener(mCallback54);
            this.run.setOnClickListener(mCallback46);
            this.tvRotate.setOnClickListener(mCallback50);
            this.tvScale.setOnClickListener(mCallback51);
            this.tvTranX.setOnClickListener(mCallback52);
            this.tvTranY.setOnClickListener(mCallback53);
        }
        if ((dirtyFlags & 0x41020L) != 0) {

            this.ivCenterP.setVisibility(dashboardItemVMCenterPVisibleViewVisibility);
        }
        // Applies the pad or phone sizes. Each square button takes its width and height from one
        // value: with isPadMode true, ivCenterP becomes creative_dimen_50dp on both sides, and
        // otherwise creative_dimen_40dp. ivUpload and run get nothing but these sizes and a
        // listener. tvRotate gets only padding, with no margin or text size.
        if ((dirtyFlags & 0x40800L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivCenterP, isPadModeIvCenterPSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.ivCenterP, isPadModeIvCenterPMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivCenterP, isPadModeIvCenterPSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivCenterP, isPadModeIvCenterPViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivGrids, isPadModeIvGridsSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivGrids, isPadModeIvGridsMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivGrids, isPadModeIvGridsSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivGrids, isPadModeIvGridsViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivOritation, isPadModeIvOritationSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivOritation, isPadModeIvOritationMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivOritation, isPadModeIvOritationSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivOritation, isPadModeIvOritationViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivRevert, isPadModeIvRevertSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivRevert, isPadModeIvRevertMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivRevert, isPadModeIvRevertSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivRevert, isPadModeIvRevertViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivUpload, isPadModeIvUploadSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivUpload, isPadModeIvUploadMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivUpload, isPadModeIvUploadSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivUpload, isPadModeIvUploadViewPadding);
            // llFunc uses one value for both its start and end margins: creative_dimen_18dp in pad
            // mode and creative_dimen_10dp otherwise.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.llFunc, isPadModeLlFuncHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.llFunc, isPadModeLlFuncMargin);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.llFunc, isPadModeLlFuncMargin);
            // The root's own height changes with the mode as well, switching between
            // creative_dimen_80dp and creative_dimen_74dp.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.mboundView0, isPadModeBottomHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.run, isPadModeRunSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.run, isPadModeRunMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.run, isPadModeRunSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.run, isPadModeRunViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.tvRotate, isPadModeTvRotateViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvScale, isPadModeTvScaleMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.tvScale, isPadModeTvScaleViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvScale, isPadModeTvScaleTextSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTranX, isPadModeTvTranXMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.tvTranX, isPadModeTvTranXViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTranX, isPadModeTvTranXTextSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTranY, isPadModeTvTranYMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.tvTranY, isPadModeTvTranYViewPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTranY, isPadModeTvTranYTextSize);
        }
        // The selected state of ivCenterP follows bit 0x2, or a full or model refresh.
        if ((dirtyFlags & 0x41002L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setSelect(this.ivCenterP, dashboardItemVMCenterPSelectedBoolean);
        }
        // ivGrids fades and disables together, just as ivCenterP does.
        if ((dirtyFlags & 0x41040L) != 0) {

            if(getBuildSdkInt() >= 11) {
                this.ivGrids.setAlpha(dashboardItemVMGridEnableViewAlpha);
            }
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setEnable(this.ivGrids, dashboardItemVMGridEnableBoolean);
        }
        // ivGrids can be hidden while still enabled. Visibility and enabled state come from
        // separate fields and are applied on their own.
        if ((dirtyFlags & 0x41100L) != 0) {

            this.ivGrids.setVisibility(dashboardItemVMGridVisibleViewVisibility);
        }
        if ((dirtyFlags & 0x41004L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setSelect(this.ivGrids, dashboardItemVMGridSelectedBoolean);
        }
        // ivOritation is shown or hidden by fullscreenVisible, and its selected state follows
        // fullscreenSelected.
        if ((dirtyFlags & 0x41008L) != 0) {

            this.ivOritation.setVisibility(dashboardItemVMFullscreenVisibleViewVisibility);
        }
        if ((dirtyFlags & 0x41010L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setSelect(this.ivOritation, dashboardItemVMFullscreenSelectedBoolean);
        }
        // The visibility and selected state of ivRevert come from revertVisible and
        // revertSelected.
        if ((dirtyFlags & 0x41200L) != 0) {

            this.ivRevert.setVisibility(dashboardItemVMRevertVisibleViewVisibility);
        }
        if ((dirtyFlags & 0x41400L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setSelect(this.ivRevert, dashboardItemVMRevertSelectedBoolean);
        }
        // The four texts get their content from BindAdapters. Rotation and scale each have their
        // own adapter, while x and y both go through bindTranset into separate views.
        if ((dirtyFlags & 0x44080L) != 0) {

            com.dranorel.creativecenter.dbfunc.BindAdapters.bindRotate(this.tvRotate, actorRotation);
        }
        if ((dirtyFlags & 0x48080L) != 0) {

            com.dranorel.creativecenter.dbfunc.BindAdapters.bindScale(this.tvScale, actorScale);
        }
        // Only tvTranX uses actorX here. A notice about y does not set 0x10000, so this block is
        // skipped for it.
        if ((dirtyFlags & 0x50080L) != 0) {

            com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranX, actorX);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranY, actorY);
        }
    }

    /**
     * Entry point for all ten listeners; sourceId identifies the view that was clicked. Each case
     * reads mSelf into a local once, so the null check and the call use the same object. While
     * self is null, a click does nothing. An id outside 1 to 10 matches no case and is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 10: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 10 comes from ivRevert.
                if (selfJavaLangObjectNull) {
                    self.clickRevert(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 4 comes from ivGrids, whose handler is clickGuides.
                if (selfJavaLangObjectNull) {
                    self.clickGuides(callbackArg_0);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 7 comes from tvTranX.
                if (selfJavaLangObjectNull) {
                    self.clickGuideX(callbackArg_0);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 9 comes from ivUpload.
                if (selfJavaLangObjectNull) {
                    self.clickUpload(callbackArg_0);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 8 comes from tvTranY.
                if (selfJavaLangObjectNull) {
                    self.clickGuideY(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 2 comes from ivOritation. clickOritation takes no arguments, so the clicked
                // view is not passed on.
                if (selfJavaLangObjectNull) {
                    self.clickOritation();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 5 comes from tvRotate.
                if (selfJavaLangObjectNull) {
                    self.clickGuideRotate(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 3 comes from ivCenterP.
                if (selfJavaLangObjectNull) {
                    self.clickCenterP(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 6 comes from tvScale.
                if (selfJavaLangObjectNull) {
                    self.clickGuideScale(callbackArg_0);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // self
                com.dranorel.creativecenter.customview.CmFullScreenBottomView self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self != null
                selfJavaLangObjectNull = (self) != (null);
                // Id 1 comes from run.
                if (selfJavaLangObjectNull) {
                    self.clickRun(callbackArg_0);
                }
                break;
            }
        }
    }
}
