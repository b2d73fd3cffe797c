/*
 * Binds one entry of the left material list. The MaterialLeftBean supplies the icon resource, the
 * name and whether the marker view shows. The pad-mode flag picks phone or pad sizes for the icon,
 * its frame, the name text and the bottom space, and together with isFirst it sets the top spacer
 * height. Setters set bits in mDirtyFlags, and executeBindings takes and clears them, updating
 * only the views the changed inputs reach. The bean is not observed, so edits to its fields show
 * only after another setData call or invalidateAll.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.melberix.lunar.bean.MaterialLeftBean;
import com.melberix.creativecenter.dbfunc.BindAdapters;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;

public class CreativeItemAdapterMaterialLeftBindingImpl extends CreativeItemAdapterMaterialLeftBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-only views, all seven views are found by layout tag: root, top space, frame,
        // marker view, icon, name and bottom space, in slots 0 to 6.
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mboundView0;
    private final Space mboundView1;
    private final FrameLayout mboundView2;
    private final View mboundView3;

    public CreativeItemAdapterMaterialLeftBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CreativeItemAdapterMaterialLeftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed-object slots, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (Space) bindings[6]
            , (TextView) bindings[5]
            );
        this.ivIcon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Space) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.spBottom.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in every mask tested (0x9, 0xe, 0xc), so the first pass applies data,
                // sizes and spacer height.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false; a value of the wrong type throws on the cast.
        if (BR.data == variableId) {
            setData((MaterialLeftBean) variable);
        }
        else if (BR.isFirst == variableId) {
            setIsFirst((Boolean) variable);
        }
        else if (BR.isPadMode == variableId) {
            setIsPadMode((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(MaterialLeftBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setIsFirst(Boolean IsFirst) {
        this.mIsFirst = IsFirst;
        synchronized(this) {
            // isFirst (0x2) reaches only the top spacer height.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFirst);
        super.requestRebind();
    }
    @Override
    public void setIsPadMode(Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            // A mode change (0x4) redoes every size and the spacer height.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing under the lock lets a setter called during this pass schedule the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MaterialLeftBean data = mData;
        Boolean isFirst = mIsFirst;
        Boolean isPadMode = mIsPadMode;
        boolean isPadModeUnboxed = false;
        String dataName = null;
        boolean dataSelect = false;
        int dataSrcRes = 0;
        int mboundView3Visibility = 0;
        float ivIconSize = 0;
        float tvNameMarginTop = 0;
        float tvNameTextSize = 0;
        float spBottomHeight = 0;
        float mboundView2Size = 0;
        float mboundView1HeightPhone = 0;
        float mboundView1HeightPad = 0;

        // With a null bean, defaults apply: resource 0, a null name and an INVISIBLE marker that
        // still keeps its space.
        if ((dirtyFlags & 0x9L) != 0) {
                if (data != null) {
                    // read data.isSelect
                    dataSelect = data.isSelect;
                    // read data.srcRes
                    dataSrcRes = data.srcRes;
                    // read data.name
                    dataName = data.name;
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(dataSelect) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read data.isSelect ? View.VISIBLE : View.INVISIBLE
                mboundView3Visibility = dataSelect ? 0 : 4;
        }

        // Also entered for an isFirst-only change, because the spacer height still needs the mode.
        if ((dirtyFlags & 0xeL) != 0) {
            // read isPadMode (null counts as false)
            isPadModeUnboxed = ViewDataBinding.safeUnbox(isPadMode);
            if((dirtyFlags & 0xcL) != 0) {
                if(isPadModeUnboxed) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                }
            }
            // Sets 0x8000 for pad or 0x4000 for phone in this local copy only, so the block below
            // resolves just the matching spacer height.
            if((dirtyFlags & 0xeL) != 0) {
                if(isPadModeUnboxed) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // Runs only for a mode change or full rebind. getDimension returns pixels, so in phone
            // mode the icon gets the 24dp size, the frame 36dp, the text 10dp, a top margin of 0
            // and a bottom space of 14dp.
            if ((dirtyFlags & 0xcL) != 0) {
                        // read isPadMode ? @dimen/creative_dimen_26dp : @dimen/creative_dimen_24dp
                        ivIconSize = ivIcon.getResources().getDimension(isPadModeUnboxed ? R.dimen.creative_dimen_26dp : R.dimen.creative_dimen_24dp);
                        // read isPadMode ? @dimen/creative_dimen_4dp : 0
                        tvNameMarginTop = isPadModeUnboxed ? tvName.getResources().getDimension(R.dimen.creative_dimen_4dp) : 0.0F;
                        // read isPadMode ? @dimen/creative_dimen_14dp : @dimen/creative_dimen_10dp
                        tvNameTextSize = tvName.getResources().getDimension(isPadModeUnboxed ? R.dimen.creative_dimen_14dp : R.dimen.creative_dimen_10dp);
                        // read isPadMode ? @dimen/creative_dimen_32dp : @dimen/creative_dimen_14dp
                        spBottomHeight = spBottom.getResources().getDimension(isPadModeUnboxed ? R.dimen.creative_dimen_32dp : R.dimen.creative_dimen_14dp);
                        // read isPadMode ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_36dp
                        mboundView2Size = mboundView2.getResources().getDimension(isPadModeUnboxed ? R.dimen.creative_dimen_40dp : R.dimen.creative_dimen_36dp);
            }
        }
        // Example: in pad mode with isFirst false only 0x8000 is set, so the pad height becomes
        // the 32dp dimension and the phone height stays 0. A first item gets the 0dp dimension in
        // either mode.
        if ((dirtyFlags & 0xc000L) != 0) {
                // read isFirst (null counts as false)
                boolean isFirstUnboxed = ViewDataBinding.safeUnbox(isFirst);
                if((dirtyFlags & 0x4000L) != 0) {
                    if(isFirstUnboxed) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0x8000L) != 0) {
                    if(isFirstUnboxed) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                // read isFirst ? @dimen/creative_dimen_0dp : @dimen/creative_dimen_14dp
                mboundView1HeightPhone = ((dirtyFlags & 0x4000L) != 0) ? (isFirstUnboxed ? mboundView1.getResources().getDimension(R.dimen.creative_dimen_0dp) : mboundView1.getResources().getDimension(R.dimen.creative_dimen_14dp)) : 0;
                // read isFirst ? @dimen/creative_dimen_0dp : @dimen/creative_dimen_32dp
                mboundView1HeightPad = ((dirtyFlags & 0x8000L) != 0) ? mboundView1.getResources().getDimension(isFirstUnboxed ? R.dimen.creative_dimen_0dp : R.dimen.creative_dimen_32dp) : 0;
        }
        // read isPadMode ? pad height : phone height
        float mboundView1Height = 0;
        // isPadModeUnboxed is assigned only inside the 0xe block, so the same mask guards this
        // pick.
        if ((dirtyFlags & 0xeL) != 0) {
                mboundView1Height = isPadModeUnboxed ? mboundView1HeightPad : mboundView1HeightPhone;
        }
        // The icon and its frame each get one value for width and height, so both stay square.
        if ((dirtyFlags & 0xcL) != 0) {
            DBExtendFunc.setLayoutHeight(this.ivIcon, ivIconSize);
            DBExtendFunc.setLayoutWitdh(this.ivIcon, ivIconSize);
            DBExtendFunc.setLayoutHeight(this.mboundView2, mboundView2Size);
            DBExtendFunc.setLayoutWitdh(this.mboundView2, mboundView2Size);
            DBExtendFunc.setLayoutHeight(this.spBottom, spBottomHeight);
            TextViewBindingAdapter.setTextSize(this.tvName, tvNameTextSize);
            DBExtendFunc.setLayoutMarginTop(this.tvName, tvNameMarginTop);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            BindAdapters.bindImgRes(this.ivIcon, dataSrcRes);
            this.mboundView3.setVisibility(mboundView3Visibility);
            TextViewBindingAdapter.setText(this.tvName, dataName);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Applied whenever isFirst, the mode or everything changed.
            DBExtendFunc.setLayoutHeight(this.mboundView1, mboundView1Height);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
