/*
 * Binds the material loading row, where the single variable isPad decides the text size of tvName.
 * setIsPad stores the value, sets dirty bit 0x1 and requests a rebind. executeBindings then takes
 * and clears the flags under the lock and, when bit 0x1 or 0x2 is set, picks the 16dp or 12dp
 * dimension and applies it through DBExtendFunc.setTextSize. invalidateAll sets 0x2, so the first
 * pass applies a size even before isPad is given.
 */
package com.dranorel.creativecenter.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;

public class RobotcreativeItemAdapterMaterialLoadingBindingImpl extends RobotcreativeItemAdapterMaterialLoadingBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached by id get fixed slots 2 to 6. Slot 0 is the root and slot 1 is tvName,
        // whose binding tag is cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_notice, 2);
        sViewsWithIds.put(R.id.iv_loading, 3);
        sViewsWithIds.put(R.id.iv_retry, 4);
        sViewsWithIds.put(R.id.iv_cloud_download, 5);
        sViewsWithIds.put(R.id.tv_download_cloud_collect, 6);
    }
    // views
    private final ConstraintLayout mboundView0;

    public RobotcreativeItemAdapterMaterialLoadingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root, tvName and the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemAdapterMaterialLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must line up with the abstract constructor's parameters: cl_notice 2,
        // iv_cloud_download 5, iv_loading 3, iv_retry 4, the download text 6 and tvName 1.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (ImageView) bindings[5]
            , (LottieAnimationView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and tvName carry binding tags to clear; the id-mapped views were found by
        // id.
        this.tvName.setTag(null);
        setRootTag(root);
        // Comes last so the first rebind runs with every view assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; it lies outside the variable's bit 0x1 but inside
                // the 0x3 mask, so executeBindings still applies the size.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.isPad is accepted; the value must be a Boolean or null, or the cast fails.
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPad(Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Setting the bit under the lock pairs with the locked read-and-clear in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isPad = mIsPad;
        float tvNameTextSize = 0;

        // 0x3 covers both the isPad bit and the full-refresh bit.
        if ((dirtyFlags & 0x3L) != 0) {
                // read isPad (null counts as false)
                boolean isPadUnboxed = ViewDataBinding.safeUnbox(isPad);
            if((dirtyFlags & 0x3L) != 0) {
                if(isPadUnboxed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                Resources resources = tvName.getResources();
                // getDimension returns the chosen size already converted to pixels as a float;
                // false and null both take 12dp.
                tvNameTextSize = resources.getDimension(isPadUnboxed ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The same guard ensures tvNameTextSize is never applied while still at its 0 default.
            DBExtendFunc.setTextSize(this.tvName, tvNameTextSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
