/*
 * Binds a bottom area that wraps an included material item, a tip text and an inner container,
 * resizing them by isPad and passing the pad flag and the listener down to the included binding.
 * The dirty bits are 0x1 for the included binding, 0x2 for isPad, 0x4 for the listener and 0x8 for
 * everything. Each setter stores its value, raises its bit and requests a rebind. executeBindings
 * clears the bits under the lock, applies dimensions, forwards values to clude and then runs
 * clude. invalidateAll and hasPendingBindings also reach into clude, so the pair acts as one unit.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;

public class CreativeLayoutMaterialBottomBindingImpl extends CreativeLayoutMaterialBottomBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are four slots. The include declared on slot 0, the root, puts the
        // creative_layout_material_item binding in slot 3, so mapBindings creates a child binding
        // there rather than a bare view.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"creative_layout_material_item"},
            new int[] {3},
            new int[] {com.melberix.creativecenter.R.layout.creative_layout_material_item});
        // No view is referenced by id alone; each slot is either bound or the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public CreativeLayoutMaterialBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutMaterialBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves watched field 0 for the included binding. Slot 3 holds
        // the child binding, slot 1 the tip text and slot 2 the inner container.
        super(bindingComponent, root, 1
            , (com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Makes clude a contained binding of this one, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.clude);
        this.emptyTips.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only the all bit 0x8, then invalidates clude as well so that both refresh on the coming
     * pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        clude.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if this binding has dirty bits or if the included binding still has work of its
     * own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The known ids are isPad and listener; any other id returns false. A value of the wrong type
     * fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Raises bit 0x2; on the next pass the value is also forwarded to clude.
     */
    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is tested apart from isPad, so a change to the listener alone forwards it without
     * recomputing any dimensions.
     */
    @Override
    public void setListener(@Nullable com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    /**
     * Field 0 is the included binding; any other field id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeClude((com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) raises bit 0x1 and returns true, and other property ids
     * are ignored. Bit 0x1 is in neither the 0xa nor the 0xc mask, so it updates no views here and
     * only leads to clude's own pass at the end.
     */
    private boolean onChangeClude(com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding Clude, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * After setListener alone the flags are 0x4. Since 0x4 & 0xa is 0, the dimension work is
     * skipped, and since 0x4 & 0xc is 4, the listener is forwarded. After invalidateAll the flags
     * are 0x8, which matches both masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
        float mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp = 0f;
        float mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp = 0f;
        float emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp = 0f;
        float emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp = 0f;

        if ((dirtyFlags & 0xaL) != 0) {

                // read isPad
                boolean isPadJavaLangBooleanFalse = false;
                // A null isPad unboxes to false, which selects the smaller values.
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

                        mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp = (isPadJavaLangBooleanFalse) ? (mboundView2.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_20dp)) : (float) (mboundView2.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_14dp));
                        // read isPad ? @dimen/creative_dimen_26dp : @dimen/creative_dimen_14dp

                        mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp = (isPadJavaLangBooleanFalse) ? (mboundView2.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_26dp)) : (float) (mboundView2.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_14dp));
                        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp

                        emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp = (isPadJavaLangBooleanFalse) ? (emptyTips.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_16dp)) : (float) (emptyTips.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_12dp));
                        // read isPad ? @dimen/creative_dimen_20dp : @dimen/creative_dimen_12dp

                        emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp = (isPadJavaLangBooleanFalse) ? (emptyTips.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_20dp)) : (float) (emptyTips.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_12dp));
        }
        // With isPad true, the tip gets a 20dp bottom margin and a 16dp text size, and the
        // container gets a 26dp bottom margin and a 20dp top margin. Otherwise these are 12dp,
        // 12dp, 14dp and 14dp.
        if ((dirtyFlags & 0xaL) != 0) {

            this.clude.setIsPad(isPad);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.emptyTips, emptyTipsCreativeDimen20dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen20dpEmptyTipsResourcesDimensionCreativeDimen12dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.emptyTips, emptyTipsCreativeDimen16dpViewsEmptyTipsResourcesWithPlatformKeyIsPadCreativeDimen16dpEmptyTipsResourcesDimensionCreativeDimen12dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.mboundView2, mboundView2CreativeDimen26dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen26dpMboundView2ResourcesDimensionCreativeDimen14dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.mboundView2, mboundView2CreativeDimen20dpViewsMboundView2ResourcesWithPlatformKeyIsPadCreativeDimen20dpMboundView2ResourcesDimensionCreativeDimen14dp);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.clude.setListener(listener);
        }
        // Runs last so that clude binds with the isPad and listener values just forwarded to it.
        executeBindingsOn(clude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
