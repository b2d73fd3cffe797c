/*
 * Binds the material bottom section: it sizes the empty-tips text and inner container by isPad and
 * passes isPad and the listener down to the included item binding clude. Dirty bits are 0x1 for a
 * change reported by clude, 0x2 for isPad, 0x4 for listener and 0x8 for invalidateAll; each setter
 * ORs in its bit and requests a rebind. executeBindings applies sizes when 0x2 or 0x8 is set,
 * forwards the listener when 0x4 or 0x8 is set, and then always runs clude's own pending bindings.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;

public class RobotcreativeLayoutMaterialBottomBindingImpl extends RobotcreativeLayoutMaterialBottomBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // One entry, for the root view (index 0): the robotcreative_layout_material_item layout
        // included there is bound into slot 3 of the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"robotcreative_layout_material_item"},
            new int[] {3},
            new int[] {com.dranorel.creativecenter.R.layout.robotcreative_layout_material_item});
        // sViewsWithIds is null, so no view is mapped by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public RobotcreativeLayoutMaterialBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the bindings array size: slots 0 and 2 are the two LinearLayouts, slot 1 is
        // emptyTips and slot 3 is the included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutMaterialBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field 0 for clude, which onFieldChange routes to
        // onChangeClude.
        super(bindingComponent, root, 1
            , (com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Makes this binding the container of clude, so rebind requests from clude go through this
        // binding's pass, which ends with executeBindingsOn(clude).
        setContainedBinding(this.clude);
        this.emptyTips.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Also invalidates the included binding, so a full refresh of this section redraws the
        // item views too.
        clude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in clude counts as pending here, because clude is bound as part of this
        // binding's pass.
        if (clude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts BR.isPad and BR.listener; any other id returns false and leaves the state
        // unchanged.
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x2 falls in mask 0xa, so the next pass recomputes all four sizes and pushes
            // isPad to clude.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 falls only in mask 0xc, so setting just the listener forwards it to clude
            // again without reading any dimension.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is clude; any other local field id is not observed and returns false.
                return onChangeClude((com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClude(com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding Clude, int fieldId) {
        // Only a whole-binding change (BR._all) marks bit 0x1. No mask in executeBindings tests
        // that bit, so its effect is to make hasPendingBindings report true until the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and zeroed under the lock, so setters called during the pass set
            // fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
        float mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp = 0f;
        float mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp = 0f;
        float emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp = 0f;
        float emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp = 0f;

        // 0xa is 0x2 (isPad) or 0x8 (invalidateAll). Example: after only setListener the flags are
        // 0x4, 0x4 & 0xa is 0, and this block is skipped.
        if ((dirtyFlags & 0xaL) != 0) {

                // read isPad
                boolean isPadJavaLangBooleanFalse = false;
                // A null isPad unboxes to false and so selects the phone sizes.
                isPadJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
                if((dirtyFlags & 0xaL) != 0) {
                    if(isPadJavaLangBooleanFalse) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }
                        // read isPad ? @dimen/creative_dimen_20dp : @dimen/creative_dimen_14dp

                        mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp = (isPadJavaLangBooleanFalse) ? (mboundView2.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_20dp)) : (float) (mboundView2.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_14dp));
                        // read isPad ? @dimen/creative_dimen_26dp : @dimen/creative_dimen_14dp

                        mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp = (isPadJavaLangBooleanFalse) ? (mboundView2.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_26dp)) : (float) (mboundView2.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_14dp));
                        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp

                        emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp = (isPadJavaLangBooleanFalse) ? (emptyTips.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_16dp)) : (float) (emptyTips.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_12dp));
                        // read isPad ? @dimen/creative_dimen_20dp : @dimen/creative_dimen_12dp

                        emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp = (isPadJavaLangBooleanFalse) ? (emptyTips.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_20dp)) : (float) (emptyTips.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_12dp));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // isPad is passed as the boxed value, so a null reaches clude as null rather than
            // false.
            this.clude.setIsPad(isPad);
            // With isPad true: emptyTips bottom margin 20dp and text size 16dp, container bottom
            // margin 26dp and top margin 20dp. Otherwise 12dp, 12dp, 14dp and 14dp, all as pixel
            // values from getDimension.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.emptyTips, emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.emptyTips, emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.mboundView2, mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.mboundView2, mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp);
        }
        // 0xc is 0x4 (listener) or 0x8 (invalidateAll), so the listener is forwarded on the first
        // pass even while it is still null.
        if ((dirtyFlags & 0xcL) != 0) {

            this.clude.setListener(listener);
        }
        // Runs outside every mask, so clude's own dirty bits, including those from its
        // construction, are applied in this same pass after the values above are pushed into it.
        executeBindingsOn(clude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
