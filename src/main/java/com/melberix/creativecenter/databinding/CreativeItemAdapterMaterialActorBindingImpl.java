/*
 * Pushes a material bean and a pad flag onto the actor item's views using a dirty-bit mask. Bit
 * 0x1 means a new bean, 0x2 a new pad flag, 0x4 a change of the bean's selected property, and 0x8
 * a full refresh. Setters and bean callbacks set bits and request a rebind. executeBindings then
 * updates three groups: mask 0xa covers the pad-dependent background, margin and text size; mask
 * 0xd covers choose-icon visibility; and mask 0x9 covers the name and the animation badge.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

public class CreativeItemAdapterMaterialActorBindingImpl extends CreativeItemAdapterMaterialActorBinding  {

    /**
     * No included layouts, so mapping handles only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only iv_anim is located by id, into slot 5; slots 0 to 4 come from the layout's tagged
        // views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_anim, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView4;

    public CreativeItemAdapterMaterialActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots hold the root plus five child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CreativeItemAdapterMaterialActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // One observed local field, id 0, is reserved for the bean so its property changes reach
        // onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.melberix.creativecenter.customview.AnimImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags used to find the views during mapping are cleared once each view is captured.
        this.clBg.setTag(null);
        this.ivChoose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvName.setTag(null);
        // Stores this binding on the root so it can later be retrieved from the view.
        setRootTag(root);
        // Schedules a first pass that fills every view before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 rather than OR-ing it replaces any earlier bits. 0x8 falls inside
                // all three masks, so every view group is recomputed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own mask matters, since nothing is included.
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
            // Marks only the pad group, so toggling isPad leaves the selection and name views
            // alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.dranorel.creativestore.bean.MaterialActorBean Data) {
        // Starts observing the new bean as local field 0 and drops the old observation, so
        // selected changes on the current bean arrive here.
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
    private boolean onChangeData(com.dranorel.creativestore.bean.MaterialActorBean Data, int fieldId) {
        // A whole-object change is treated like a new bean, and a selected change sets its own
        // bit. Any other property id returns false and causes no rebind.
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
        // Taking and clearing the mask under the lock lets changes made during this pass set fresh
        // bits for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        com.dranorel.creativestore.bean.MaterialActorBean data = mData;
        java.lang.String dataName = null;
        float padMode2XmlLayoutMarginBottom0Dp10DpXml0Dp8Dp = 0;
        float padMode2XmlTextSize0Dp16DpXml0Dp12Dp = 0;
        android.graphics.drawable.Drawable clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector = null;
        boolean dataIsSelected = false;
        int ivChooseVisibilityJavaLangString0VISIBLEViewGONE = 0;
        boolean dataCanAnim = false;
        int mboundView4VisibilityJavaLangString0VISIBLEViewGONE = 0;

        if ((dirtyFlags & 0xaL) != 0) {

            // read isPad
            boolean isPadBoolean = false;
            // A null isPad unboxes to false, so the phone resources are used until the flag is
            // set.
            isPadBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
            if ((dirtyFlags & 0xaL) != 0) {
                if (isPadBoolean) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }


            // read isPad ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_8dp
            padMode2XmlLayoutMarginBottom0Dp10DpXml0Dp8Dp = isPadBoolean ? tvName.getResources().getDimension(R.dimen.creative_dimen_10dp) : tvName.getResources().getDimension(R.dimen.creative_dimen_8dp);
            // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
            padMode2XmlTextSize0Dp16DpXml0Dp12Dp = isPadBoolean ? tvName.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvName.getResources().getDimension(R.dimen.creative_dimen_12dp);
            // read isPad ? @drawable/pad_creative_bg_rectangle_style_selector : @drawable/creative_bg_rectangle_style_selector
            clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector = isPadBoolean ? androidx.appcompat.content.res.AppCompatResources.getDrawable(clBg.getContext(), R.drawable.pad_creative_bg_rectangle_style_selector) : androidx.appcompat.content.res.AppCompatResources.getDrawable(clBg.getContext(), R.drawable.creative_bg_rectangle_style_selector);
        }
        if ((dirtyFlags & 0xdL) != 0) {


            // A null bean counts as unselected, hiding the choose icon.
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

            // Runs only for a new bean or a full refresh. Example: a selected-only change has
            // dirty 0x4, so 0x4 & 0xd updates ivChoose, while 0x4 & 0x9 is 0 and leaves the name
            // untouched.
            if ((dirtyFlags & 0x9L) != 0) {

                    // With a null bean the name stays null and canAnim false, so the badge view is
                    // hidden.
                    if (data != null) {
                        // read data.getName()
                        dataName = data.getName();
                        // read data.canAnim()
                        dataCanAnim = data.canAnim();
                    }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (dataCanAnim) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // read data.canAnim() ? View.VISIBLE : View.GONE
                mboundView4VisibilityJavaLangString0VISIBLEViewGONE = dataCanAnim ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {

            // The pad values are applied together so background, margin and text size never
            // disagree.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clBg, clBgAndroidDrawablePad_creative_bg_rectangle_style_selectorClBgAndroidDrawableCreative_bg_rectangle_style_selector);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.tvName, padMode2XmlLayoutMarginBottom0Dp10DpXml0Dp8Dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvName, padMode2XmlTextSize0Dp16DpXml0Dp12Dp);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The choose icon shows only while the bean is selected, matching the deselect tap in
            // the adapter.
            this.ivChoose.setVisibility(ivChooseVisibilityJavaLangString0VISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The badge view mirrors canAnim, and the name is written in the same pass.
            this.mboundView4.setVisibility(mboundView4VisibilityJavaLangString0VISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
