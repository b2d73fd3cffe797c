/*
 * Binds a LinearLayout root that holds one included item layout. It passes listener and isPad down
 * to the included binding and sets the root's height from isPad. Each setter stores its value, ORs
 * a bit into mDirtyFlags under the object lock and requests a rebind. executeBindings later copies
 * and clears those bits and does only the work they select. The included binding is registered as
 * a contained binding, so its pending state and rebinds follow this one. The constructor calls
 * invalidateAll only after mboundView0 and include are assigned, which that method needs.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

public class CreativeLayoutMaterialTopBindingImpl extends CreativeLayoutMaterialTopBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Declares one include inside root index 0, the LinearLayout, whose binding lands in
        // bindings slot 1 and uses the item layout; the size 2 covers both bound slots.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"creative_layout_material_item"},
            new int[] {1},
            new int[] {R.layout.creative_layout_material_item});
        // No views other than the root and the include are captured by id, so this map is null.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Maps the inflated tree into a two-slot array, slot 0 the root layout and slot 1 the included
     * binding, and hands it to the private constructor.
     */
    public CreativeLayoutMaterialTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutMaterialTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the include and bean slots 0 and
        // 1 handled in onFieldChange.
        super(bindingComponent, root, 2
            , (com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding) bindings[1]
            );
        // Registers the include as a child binding so its changes are tracked and it is rebound
        // along with this binding.
        setContainedBinding(this.include);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view after the root layout's own tag was cleared above.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces every bit with 0x10, which both the 0x18 and 0x14 masks in executeBindings test, so
     * a full rebind refreshes the height and the listener; the include is invalidated too so its
     * own views refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending inside the included layout counts as pending here, even when this
        // binding's own bits are all clear.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches by BR id to the typed setter and returns false for any id this layout does not
     * handle; a value of the wrong type throws ClassCastException on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else if (BR.bean == variableId) {
            setBean((com.dranorel.creativecenter.bean.MaterialHeaderInfo) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 falls under the 0x14 mask, so the next pass pushes this listener into the include.
     */
    public void setListener(@Nullable com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setBean(@Nullable com.dranorel.creativecenter.bean.MaterialHeaderInfo Bean) {
        this.mBean = Bean;
    }
    /**
     * Bit 0x8 falls under the 0x18 mask, so the next pass recomputes the root height and forwards
     * isPad to the include.
     */
    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (BR._all) marks a bit and returns true to ask for a rebind;
        // field-level ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding) object, fieldId);
            case 1 :
                return onChangeBean((com.dranorel.creativecenter.bean.MaterialHeaderInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBinding Include, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.dranorel.creativecenter.bean.MaterialHeaderInfo Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a setter that runs during binding
        // leaves fresh bits for the next pass and none are lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melberix.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
        java.lang.Boolean isPad = mIsPad;
        float isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp = 0;

        // A null isPad unboxes to false and picks 56dp. For example, setIsPad(true) leaves flags
        // 0x8, and 0x8 & 0x18 is nonzero, so the height becomes the 60dp dimension.
        if ((dirtyFlags & 0x18L) != 0) {
                // read isPad ? @dimen/creative_dimen_60dp : @dimen/creative_dimen_56dp
                isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp = ((safeUnbox(isPad)) ? (mboundView0.getResources().getDimension(R.dimen.creative_dimen_60dp)) : (mboundView0.getResources().getDimension(R.dimen.creative_dimen_56dp)));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.include.setIsPad(isPad);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.mboundView0, isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.include.setListener(listener);
        }
        // Runs the include's pending bindings right away, so the values pushed above take effect
        // in the same pass.
        executeBindingsOn(include);
    }
    // dirty flag values
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): bean
        flag 2 (0x4L): listener
        flag 3 (0x8L): isPad
        flag 4 (0x10L): null
    flag mapping end*/
}
