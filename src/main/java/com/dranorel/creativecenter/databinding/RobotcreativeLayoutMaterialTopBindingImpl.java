/*
 * Concrete header row binding that wraps an included material item binding: it pushes the pad flag
 * and the listener down into the child, sizes its own root LinearLayout from the pad flag, and
 * then runs the child's pending bindings in the same pass. mDirtyFlags holds one bit per input
 * (include 0x1, bean 0x2, listener 0x4, isPad 0x8, invalidate-all 0x10); setters and change
 * callbacks set them under synchronized(this), and executeBindings takes and clears them.
 * invalidateAll and hasPendingBindings also cover the child, so parent and child stay in step.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeLayoutMaterialTopBindingImpl extends RobotcreativeLayoutMaterialTopBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        // Declares that the view at index 0, the root, contains the
        // robotcreative_layout_material_item include at slot 1, so mapBindings places its binding
        // at bindings[1].
        sIncludes.setIncludes(0, 
            new String[] {"robotcreative_layout_material_item"},
            new int[] {1},
            new int[] {R.layout.robotcreative_layout_material_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RobotcreativeLayoutMaterialTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root LinearLayout at 0 and the included binding at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutMaterialTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves field ids 0 and 1, which onFieldChange maps to the include
        // and the bean.
        super(bindingComponent, root, 2
            , (com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding) bindings[1]
            );
        // Registers this binding as the containing binding of the included one.
        setContainedBinding(this.include);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x10 alone; 0x10 passes both the 0x18 and the 0x14 tests
                // in executeBindings, so a full pass resizes the root and resends isPad and
                // listener.
                mDirtyFlags = 0x10L;
        }
        // The child is invalidated too, so its views are fully rebound when executeBindingsOn runs
        // it.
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
        // A pending child counts as pending here, even when none of this binding's own bits are
        // set.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id to the three setters; an unknown id returns false and a wrong-typed
        // value fails its cast.
        if (BR.listener == variableId) {
            setListener((com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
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

    public void setListener(@Nullable com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 marks listener; together with 0x10 it forms the 0x14 mask that resends the
            // listener to the child.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setBean(@Nullable com.dranorel.creativecenter.bean.MaterialHeaderInfo Bean) {
        // reads mBean.
        this.mBean = Bean;
    }
    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x8 marks isPad; together with 0x10 it forms the 0x18 mask for the root height
            // and the child's pad flag.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 is the included binding and 1 is the bean; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding) object, fieldId);
            case 1 :
                return onChangeBean((com.dranorel.creativecenter.bean.MaterialHeaderInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBinding Include, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true; a report for a
        // single property of the child sets nothing and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.dranorel.creativecenter.bean.MaterialHeaderInfo Bean, int fieldId) {
        // Same rule for the bean: BR._all sets 0x2, and any other field id is ignored.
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
        synchronized(this) {
            // Copy and clear under the lock, so bits set while the pass runs are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
        java.lang.Boolean isPad = mIsPad;
        float isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp = 0;

        // Runs when isPad (0x8) or invalidate-all (0x10) is set, and safeUnbox turns a null isPad
        // into false. Example: isPad true picks creative_dimen_60dp in pixels; false or null picks
        // creative_dimen_56dp.
        if ((dirtyFlags & 0x18L) != 0) {
                // read isPad ? @dimen/creative_dimen_60dp : @dimen/creative_dimen_56dp
                isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp = ((safeUnbox(isPad)) ? (mboundView0.getResources().getDimension(R.dimen.creative_dimen_60dp)) : (mboundView0.getResources().getDimension(R.dimen.creative_dimen_56dp)));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Uses the same 0x18 test as above, so the local height is passed on only when it was
            // just computed, never its 0 default.
            this.include.setIsPad(isPad);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.mboundView0, isPadCreativeDimen60dpMboundView0GetResourcesGetDimensionIsPadCreativeDimen60dpCreativeDimen56dp);
        }
        // The listener goes to the child only when 0x4 or 0x10 is set; setIsPad alone, for
        // example, leaves 0x8, and 0x8 & 0x14 = 0, so the child keeps its current listener.
        if ((dirtyFlags & 0x14L) != 0) {
            this.include.setListener(listener);
        }
        // Runs last, after isPad and listener were pushed into the child, so the child's own pass
        // in this call sees the new values.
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
