/*
 * Has the same view fields and four bindable inputs as the bottom-bar binding, plus a FrameLayout
 * and a plain View. Both classes extend ViewDataBinding directly and share no other base type, so
 * code that uses both must handle each one separately. A subclass implements the four abstract
 * setters.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CmFullScreenBottomView;
import com.melberix.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class CreativeViewFullscreenLeftBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivCenterP;
    @NonNull
    public final ImageView ivGrids;
    @NonNull
    public final ImageView ivOritation;
    @NonNull
    public final ImageView ivRevert;
    @NonNull
    public final ImageView ivUpload;
    @NonNull
    public final FrameLayout leftToolsFramelayout;
    /**
     * Declared as a plain View, so no subtype-specific calls are available on it without a cast.
     */
    @NonNull
    public final View line;
    @NonNull
    public final LinearLayout llFunc;
    @NonNull
    public final ImageView run;
    @NonNull
    public final TextView tvRotate;
    @NonNull
    public final TextView tvScale;
    @NonNull
    public final TextView tvTranX;
    @NonNull
    public final TextView tvTranY;
    @Bindable
    protected ActorVO mActor;
    @Bindable
    protected StageDashboardItemVM mDashboardItemVM;
    @Bindable
    protected Boolean mIsPadMode;
    /**
     * mSelf uses CmFullScreenBottomView here as well, so one owning-view type is set on both the
     * bottom and the left variants.
     */
    @Bindable
    protected CmFullScreenBottomView mSelf;

    /**
     * Arguments are stored field by field in declaration order. leftToolsFramelayout and line sit
     * between ivUpload and llFunc, so a call written for the bottom variant's argument order does
     * not fit this one.
     */
    protected CreativeViewFullscreenLeftBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView ivCenterP, ImageView ivGrids,
        ImageView ivOritation, ImageView ivRevert, ImageView ivUpload,
        FrameLayout leftToolsFramelayout, View line, LinearLayout llFunc,
        ImageView run, TextView tvRotate, TextView tvScale, TextView tvTranX,
        TextView tvTranY) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCenterP = ivCenterP;
        this.ivGrids = ivGrids;
        this.ivOritation = ivOritation;
        this.ivRevert = ivRevert;
        this.ivUpload = ivUpload;
        this.leftToolsFramelayout = leftToolsFramelayout;
        this.line = line;
        this.llFunc = llFunc;
        this.run = run;
        this.tvRotate = tvRotate;
        this.tvScale = tvScale;
        this.tvTranX = tvTranX;
        this.tvTranY = tvTranY;
    }

    public abstract void setActor(@Nullable ActorVO actor);

    public abstract void setDashboardItemVM(@Nullable StageDashboardItemVM dashboardItemVM);

    /**
     * Takes a nullable Boolean to match the boxed field, so null can be passed as well as true or
     * false.
     */
    public abstract void setIsPadMode(@Nullable Boolean isPadMode);

    public abstract void setSelf(@Nullable CmFullScreenBottomView self);

}
