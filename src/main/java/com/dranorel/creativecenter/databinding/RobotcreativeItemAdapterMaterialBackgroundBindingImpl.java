/*
 * Binds the background item view to a MaterialActorBean and an isPad flag using dirty bits: 0x1
 * new bean, 0x2 new isPad, 0x4 bean selected change, 0x8 full refresh. Setters and bean events set
 * bits and request a rebind, and executeBindings takes the bits and updates only the views they
 * affect. isPad chooses the background drawable, selected shows or hides ivChoose, and the bean's
 * name fills tvName. ivAnim is mapped but not written here.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeItemAdapterMaterialBackgroundBindingImpl extends RobotcreativeItemAdapterMaterialBackgroundBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * iv_anim goes to slot 4 by its id; slots 1 to 3 come from tags on the layout's views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_anim, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RobotcreativeItemAdapterMaterialBackgroundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots in total: 0 root, 1 clBg, 2 ivChoose, 3 tvName, 4 ivAnim, matching the casts
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemAdapterMaterialBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // A local field count of 1 reserves the single observer slot that setData fills with the
        // bean.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.clBg.setTag(null);
        this.ivChoose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly 0x8, which every mask below (0xa, 0xd, 0x9) includes, so the next
                // pass refreshes the background, choose icon and name together.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else if (BR.data == variableId) {
            setData((com.dranorel.creativestore.bean.MaterialActorBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean Data) {
        // Re-registers slot 0 on the new bean, so selected changes on the old bean stop triggering
        // rebinds of this item.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.dranorel.creativestore.bean.MaterialActorBean) object, fieldId);
        }
        return false;
    }
    /**
     * Example: a selected change arrives here with BR.selected and sets 0x4. The next
     * executeBindings then updates only ivChoose, because 0x4 & 0xa and 0x4 & 0x9 are both zero.
     */
    private boolean onChangeData(com.dranorel.creativestore.bean.MaterialActorBean Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the clear happen together under the lock, so a flag set by another
            // thread after this point is handled in the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        com.dranorel.creativestore.bean.MaterialActorBean data = mData;
        java.lang.String dataName = null;
        android.graphics.drawable.Drawable clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector = null;
        boolean dataIsSelected = false;
        int ivChooseVisibilityJavaLangString0VISIBLEViewGONE = 0;

        // A null isPad unboxes to false and selects the non-pad selector drawable. The drawable is
        // loaded through AppCompatResources with clBg's context.
        if ((dirtyFlags & 0xaL) != 0) {

            // read isPad
            boolean isPadBoolean = false;
            isPadBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
            if ((dirtyFlags & 0xaL) != 0) {
                if (isPadBoolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read isPad ? @drawable/pad_creative_bg_rectangle_style_selector : @drawable/creative_bg_rectangle_style_selector
            clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector = isPadBoolean ? androidx.appcompat.content.res.AppCompatResources.getDrawable(clBg.getContext(), R.drawable.pad_creative_bg_rectangle_style_selector) : androidx.appcompat.content.res.AppCompatResources.getDrawable(clBg.getContext(), R.drawable.creative_bg_rectangle_style_selector);
        }
        if ((dirtyFlags & 0xdL) != 0) {


            if (data != null) {
                // read data.isSelected()
                dataIsSelected = data.isSelected();
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (dataIsSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read data.isSelected() ? View.VISIBLE : View.GONE
            ivChooseVisibilityJavaLangString0VISIBLEViewGONE = dataIsSelected ? android.view.View.VISIBLE : android.view.View.GONE;

            // The name is reread only for a new bean or a full refresh. The null check keeps
            // dataName null when there is no bean, which clears tvName below.
            if ((dirtyFlags & 0x9L) != 0 && data != null) {

                    // read data.getName()
                    dataName = data.getName();
            }
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clBg, clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.ivChoose.setVisibility(ivChooseVisibilityJavaLangString0VISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
