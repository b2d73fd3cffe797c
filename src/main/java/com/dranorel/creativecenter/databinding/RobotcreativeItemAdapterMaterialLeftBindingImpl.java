/*
 * Binds a left-column item view to a MaterialLeftBean plus isFirst and isPadMode flags using dirty
 * bits: 0x1 new bean, 0x2 new isFirst, 0x4 new isPadMode, 0x8 full refresh. The bean's public
 * fields supply the icon resource, the name and whether a marker view is visible. isPadMode sets
 * the sizes of the icon, frame, spacer and text, and isPadMode and isFirst together set the top
 * spacer's height. The bean is not observed, so edits to its fields show only after setData or
 * invalidateAll.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeItemAdapterMaterialLeftBindingImpl extends RobotcreativeItemAdapterMaterialLeftBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view is reached through a binding tag rather than by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Space mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final android.view.View mboundView3;

    public RobotcreativeItemAdapterMaterialLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root LinearLayout, 1 top Space, 2 FrameLayout, 3 marker View, 4 ivIcon, 5
        // tvName, 6 spBottom.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemAdapterMaterialLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // Zero local fields: nothing is observed. That is why setData makes no updateRegistration
        // call and onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Space) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.ivIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Space) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.spBottom.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside every mask executeBindings tests (0x9, 0xc, 0xe), and the
                // 0xc000 branch bits follow from 0xe, so every view is refreshed.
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
        if (BR.data == variableId) {
            setData((com.melberix.lunar.bean.MaterialLeftBean) variable);
        }
        else if (BR.isFirst == variableId) {
            setIsFirst((java.lang.Boolean) variable);
        }
        else if (BR.isPadMode == variableId) {
            setIsPadMode((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.melberix.lunar.bean.MaterialLeftBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setIsFirst(@Nullable java.lang.Boolean IsFirst) {
        this.mIsFirst = IsFirst;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFirst);
        super.requestRebind();
    }
    @Override
    public void setIsPadMode(@Nullable java.lang.Boolean IsPadMode) {
        this.mIsPadMode = IsPadMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isPadMode);
        super.requestRebind();
    }

    /**
     * With no observed fields, each call returns false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melberix.lunar.bean.MaterialLeftBean data = mData;
        java.lang.Boolean isFirst = mIsFirst;
        java.lang.Boolean isPadMode = mIsPadMode;
        int mboundView3VisibilityJavaLangIntegerIntegerValueOfIntegerInteger4 = 0;
        int dataSrcRes = 0;
        float padMode2XmlIvIconLayoutHeight0Dp26Dp24Dp = 0;
        boolean dataIsSelect = false;
        java.lang.String dataName = null;
        float padModeTvNameMarginTop4Dp0Dp = 0;
        float padModeTvNameTextSize14Dp10Dp = 0;
        float padMode4SpBottomHeight0Dp32DpSpBottomHeight0Dp14Dp = 0;
        float padMode5MboundView2LayoutWitdh0Dp40DpMboundView2LayoutWitdh0Dp36Dp = 0;
        boolean isFirstBoolean = false;
        boolean padModeBoolean = false;
        float isFirst1mboundView10Dp0DpMboundView10Dp14DpLayoutHeightIsFirst1mboundView10Dp0DpMboundView10Dp14Dp = 0;
        float isFirst0mboundView10Dp14DpMboundView10Dp0DpLayoutHeightIsFirst0mboundView10Dp14DpMboundView10Dp0Dp = 0;
        float mboundView1LayoutHeight = 0;

        // Reads the bean's public fields directly. A null bean leaves srcRes 0, name null and
        // isSelect false, which makes mboundView3 INVISIBLE, so it keeps its space in the layout.
        if ((dirtyFlags & 0x9L) != 0) {


            if (data != null) {
                // read data.isSelect
                dataIsSelect = data.isSelect;
                // read data.srcRes
                dataSrcRes = data.srcRes;
                // read data.name
                dataName = data.name;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (dataIsSelect) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


            // read data.isSelect ? View.VISIBLE : View.INVISIBLE
            mboundView3VisibilityJavaLangIntegerIntegerValueOfIntegerInteger4 = dataIsSelect ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // Mask 0xe also covers isFirst, because the top spacer's height below depends on both
        // flags even when only isFirst changed.
        if ((dirtyFlags & 0xeL) != 0) {

            // read isPadMode
            padModeBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isPadMode);
            // The narrower 0xc mask means the icon, frame, spacer and text dimensions are
            // recomputed only for an isPadMode change or a full refresh, not for an isFirst-only
            // change.
            if ((dirtyFlags & 0xcL) != 0) {
                if (padModeBoolean) {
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
            // 0x8000 / 0x4000 select which isFirst height below is read
            if ((dirtyFlags & 0xeL) != 0) {
                if (padModeBoolean) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // getDimension returns pixels as a float, so these values are already scaled for the
            // screen density. The non-pad top margin is a literal 0.0f rather than a dimension
            // resource.
            if ((dirtyFlags & 0xcL) != 0) {


                    // read isPadMode ? @dimen/creative_dimen_26dp : @dimen/creative_dimen_24dp
                    padMode2XmlIvIconLayoutHeight0Dp26Dp24Dp = padModeBoolean ? ivIcon.getResources().getDimension(R.dimen.creative_dimen_26dp) : ivIcon.getResources().getDimension(R.dimen.creative_dimen_24dp);
                    // read isPadMode ? @dimen/creative_dimen_4dp : 0
                    padModeTvNameMarginTop4Dp0Dp = padModeBoolean ? tvName.getResources().getDimension(R.dimen.creative_dimen_4dp) : 0.0f;
                    // read isPadMode ? @dimen/creative_dimen_14dp : @dimen/creative_dimen_10dp
                    padModeTvNameTextSize14Dp10Dp = padModeBoolean ? tvName.getResources().getDimension(R.dimen.creative_dimen_14dp) : tvName.getResources().getDimension(R.dimen.creative_dimen_10dp);
                    // read isPadMode ? @dimen/creative_dimen_32dp : @dimen/creative_dimen_14dp
                    padMode4SpBottomHeight0Dp32DpSpBottomHeight0Dp14Dp = padModeBoolean ? spBottom.getResources().getDimension(R.dimen.creative_dimen_32dp) : spBottom.getResources().getDimension(R.dimen.creative_dimen_14dp);
                    // read isPadMode ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_36dp
                    padMode5MboundView2LayoutWitdh0Dp40DpMboundView2LayoutWitdh0Dp36Dp = padModeBoolean ? mboundView2.getResources().getDimension(R.dimen.creative_dimen_40dp) : mboundView2.getResources().getDimension(R.dimen.creative_dimen_36dp);
            }
        }
        // Entered whenever 0xe matched, since one branch bit was then set. Only the height for the
        // current mode is computed; the other height variable stays 0 and is not picked below.
        if ((dirtyFlags & 0xc000L) != 0) {

                // read isFirst
                isFirstBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isFirst);
            if ((dirtyFlags & 0x4000L) != 0) {
                if (isFirstBoolean) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                if (isFirstBoolean) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }


            if ((dirtyFlags & 0x4000L) != 0) {
                // read isFirst ? @dimen/creative_dimen_0dp : @dimen/creative_dimen_14dp
                isFirst1mboundView10Dp0DpMboundView10Dp14DpLayoutHeightIsFirst1mboundView10Dp0DpMboundView10Dp14Dp = isFirstBoolean ? mboundView1.getResources().getDimension(R.dimen.creative_dimen_0dp) : mboundView1.getResources().getDimension(R.dimen.creative_dimen_14dp);
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                // read isFirst ? @dimen/creative_dimen_0dp : @dimen/creative_dimen_32dp
                isFirst0mboundView10Dp14DpMboundView10Dp0DpLayoutHeightIsFirst0mboundView10Dp14DpMboundView10Dp0Dp = isFirstBoolean ? mboundView1.getResources().getDimension(R.dimen.creative_dimen_0dp) : mboundView1.getResources().getDimension(R.dimen.creative_dimen_32dp);
            }
        }
        // Example: isPadMode true and isFirst false with only 0x2 pending sets 0x8000, computes
        // the 32dp height and assigns it here. isFirst true gives 0dp in either mode, and a null
        // isFirst counts as false.
        if ((dirtyFlags & 0xeL) != 0) {
            // read isPadMode ? (isFirst ? 0dp : 32dp) : (isFirst ? 0dp : 14dp)
            mboundView1LayoutHeight = padModeBoolean ? isFirst0mboundView10Dp14DpMboundView10Dp0DpLayoutHeightIsFirst0mboundView10Dp14DpMboundView10Dp0Dp : isFirst1mboundView10Dp0DpMboundView10Dp14DpLayoutHeightIsFirst1mboundView10Dp0DpMboundView10Dp14Dp;
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Width and height get the same value for both ivIcon and mboundView2, which keeps
            // them square: 26dp or 24dp for the icon, 40dp or 36dp for the frame.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivIcon, padMode2XmlIvIconLayoutHeight0Dp26Dp24Dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivIcon, padMode2XmlIvIconLayoutHeight0Dp26Dp24Dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.mboundView2, padMode5MboundView2LayoutWitdh0Dp40DpMboundView2LayoutWitdh0Dp36Dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.mboundView2, padMode5MboundView2LayoutWitdh0Dp40DpMboundView2LayoutWitdh0Dp36Dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.spBottom, padMode4SpBottomHeight0Dp32DpSpBottomHeight0Dp14Dp);
            // TextViewBindingAdapter.setTextSize takes the value as pixels, which matches
            // getDimension's output: the 14dp dimension on pad, 10dp otherwise.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.tvName, padModeTvNameTextSize14Dp10Dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.tvName, padModeTvNameMarginTop4Dp0Dp);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The icon resource, marker visibility and name are set only for a new bean or a full
            // refresh. An in-place edit of the bean's fields is not seen until setData is called
            // again.
            com.dranorel.creativecenter.dbfunc.BindAdapters.bindImgRes(this.ivIcon, dataSrcRes);
            this.mboundView3.setVisibility(mboundView3VisibilityJavaLangIntegerIntegerValueOfIntegerInteger4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, dataName);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Applied under 0xe, so a change to either flag resizes the top spacer.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.mboundView1, mboundView1LayoutHeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
