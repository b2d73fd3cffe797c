/*
 * Binds the stage dashboard layout. An ActorVO supplies rotation, scale and x/y values that are
 * formatted into four text views. Eight click listeners forward taps on four image views and the
 * four text views to a CmStageDashboardView held as the self variable. Four bindable variables can
 * be set, but executeBindings reacts only to the actor bit 0x8 and the full-rebind bit 0x10. The
 * dashboard model and pad-mode variables are stored and flagged without changing any view here.
 * Listeners are attached once per full rebind and look up self at click time.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeLayoutStageDashboardBindingImpl extends RobotcreativeLayoutStageDashboardBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only ll_func is found by id, at slot 9. The other nine bound views come from binding
        // tags and fill slots 0 to 8 of the ten-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_func, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;

    /**
     * Inflation entry. mapBindings fills a ten-slot array from root, which the private constructor
     * casts into the typed fields.
     */
    public RobotcreativeLayoutStageDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private RobotcreativeLayoutStageDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 4 are cast to the four image views, slot 9 to the LinearLayout found by id,
        // and slots 5 to 8 to the four text views. Slot 0, the root ConstraintLayout, is kept in
        // this class as mboundView0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags on the root and the eight bound views. ll_func is not touched
        // because it was located by id. setRootTag then links this binding to root.
        this.mboundView0.setTag(null);
        this.ivCenterP.setTag(null);
        this.ivGrids.setTag(null);
        this.ivOritation.setTag(null);
        this.ivRevert.setTag(null);
        this.tvRotate.setTag(null);
        this.tvScale.setTag(null);
        this.tvTranX.setTag(null);
        this.tvTranY.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 6);
        mCallback7 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback8 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 8);
        // Called after all eight listeners exist, so the first pass, under bit 0x10, can attach
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone stands for a full rebind. The actor test masks 0x18 and the
                // listener test masks 0x10, so both steps run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit makes this report true until the next pass clears it, including the
            // bits for variables that executeBindings does not test.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Matches the id against the four bindable variables in turn. An unknown id returns false
        // and sets nothing. A value of the wrong type for a known id throws ClassCastException.
        if (BR.dashboardItemVM == variableId) {
            setDashboardItemVM((com.dranorel.creativecenter.vm.StageDashboardItemVM) variable);
        }
        else if (BR.self == variableId) {
            setSelf((com.dranorel.creativecenter.customview.CmStageDashboardView) variable);
        }
        else if (BR.isPadMode == variableId) {
            setIsPadMode((java.lang.Boolean) variable);
        }
        else if (BR.actor == variableId) {
            setActor((com.dranorel.creativestore.bean.ActorVO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDashboardItemVM(@Nullable com.dranorel.creativecenter.vm.StageDashboardItemVM DashboardItemVM) {
        this.mDashboardItemVM = DashboardItemVM;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings, so a new dashboard model schedules a pass
            // that changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dashboardItemVM);
        super.requestRebind();
    }

    public void setSelf(@Nullable com.dranorel.creativecenter.customview.CmStageDashboardView Self) {
        this.mSelf = Self;
        synchronized(this) {
            // Bit 0x2 is not tested in executeBindings either. The new self still takes effect
            // because the click handlers read mSelf when a tap arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            // Bit 0x4 is not tested in executeBindings, so the stored flag changes no view here.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }

    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        this.mActor = Actor;
        synchronized(this) {
            // Bit 0x8 falls in the 0x18 mask. The next pass rewrites the four text views from this
            // actor, or with zeros when it is null.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so the empty switch matches nothing and the result
        // is always false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock keeps any bit a setter sets during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dranorel.creativestore.bean.ActorVO actor = mActor;

        // Example: setActor alone leaves 0x8. Then 0x8 & 0x18 is nonzero, so the texts update,
        // while 0x8 & 0x10 is zero, so the listeners stay as they are.
        if ((dirtyFlags & 0x18L) != 0) {
            if (actor != null) {
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindRotate(this.tvRotate, actor.getRotation());
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindScale(this.tvScale, actor.getScale());
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranX, actor.getX());
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranY, actor.getY());
            } else {
                // A null actor shows zero for all four values instead of leaving the previous
                // actor's numbers on screen.
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindRotate(this.tvRotate, 0.0);
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindScale(this.tvScale, 0.0);
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranX, 0.0);
                com.dranorel.creativecenter.dbfunc.BindAdapters.bindTranset(this.tvTranY, 0.0);
            }
        }

        // Ids 1 to 8 go, in order, to ivCenterP, ivGrids, ivOritation, ivRevert, tvRotate,
        // tvScale, tvTranX and tvTranY. Only bit 0x10 from invalidateAll reaches this block.
        if ((dirtyFlags & 0x10L) != 0) {
            this.ivCenterP.setOnClickListener(mCallback1);
            this.ivGrids.setOnClickListener(mCallback2);
            this.ivOritation.setOnClickListener(mCallback3);
            this.ivRevert.setOnClickListener(mCallback4);
            this.tvRotate.setOnClickListener(mCallback5);
            this.tvScale.setOnClickListener(mCallback6);
            this.tvTranX.setOnClickListener(mCallback7);
            this.tvTranY.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mSelf at click time and does nothing while it is null. Every case except
        // 3 passes the tapped view on; clickOritation takes no argument.
        switch(sourceId) {
            case 1: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickCenterP(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickGuides(callbackArg_0);
                }
                break;
            }
            case 3: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickOritation();
                }
                break;
            }
            case 4: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickRevert(callbackArg_0);
                }
                break;
            }
            case 5: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickGuideRotate(callbackArg_0);
                }
                break;
            }
            case 6: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickGuideScale(callbackArg_0);
                }
                break;
            }
            case 7: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickGuideX(callbackArg_0);
                }
                break;
            }
            case 8: {
                com.dranorel.creativecenter.customview.CmStageDashboardView self = mSelf;
                if (self != null) {
                    self.clickGuideY(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
